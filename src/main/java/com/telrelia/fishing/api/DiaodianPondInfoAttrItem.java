package com.telrelia.fishing.api;

import org.codehaus.jackson.JsonParser;

/** An attribute of a pond ({type, typename, value}), read as a shop's attribute is. */
public class DiaodianPondInfoAttrItem extends DiaodianShopInfoAttrItem {
	private static final long serialVersionUID = 1L;

	public DiaodianPondInfoAttrItem() {
	}

	public DiaodianPondInfoAttrItem(JsonParser p) {
		super(p);
	}
}
