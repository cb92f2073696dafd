/*
 * Plain Serializable holder of String, float, int, String[] and List values, exposed through one
 * getter and one setter per field. Each accessor reads or writes its field directly, with no
 * checks or conversion.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;
import java.util.List;

/**
 * Array and list getters return the stored object itself, so a caller that changes it also changes
 * this instance.
 */
public class DiaodianDetailObj implements Serializable{ 
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field names keep their snake_case spelling in both the fields and the accessor names, such
	 * as getPond_id.
	 */
	private int pond_id;
	
	private String title;
	
	public int getPond_id() {
		return pond_id;
	}
	
	public void setPond_id(int pond_id) {
		this.pond_id = pond_id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	private String cover;
	
	public String getCover() {
		return cover;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}
	
    private String[] gallery;
	
	/**
	 * Returns the array reference, not a copy, so setting an element through the result changes
	 * gallery here.
	 */
	public String[] getGallery() {
		return gallery;
	}
	
	public void setGallery(String[] gallery) {
		this.gallery = gallery;
	}
	
	private String address;
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	private String phone;
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	private String fishs;
	
	public String getFishs() {
		return fishs;
	}
	
	public void setFishs(String fishs) {
		this.fishs = fishs;
	}
	
	private String  price_info;
	
	public String getPrice_info() {
		return price_info;
	}
	
	public void setPrice_info(String price_info) {
		this.price_info = price_info;
	}
	
	private String  content;
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * These coordinates are floats. Near 116, adjacent float values are about 0.0000076 apart, so
	 * a value such as 116.403874 cannot keep its sixth decimal digit exactly.
	 */
	private float bd9_lng;
	
	public float getBd9_lng() {
		return bd9_lng;
	}
	
	public void setBd9_lng(float bd9_lng) {
		this.bd9_lng = bd9_lng;
	}
	
	private float bd9_lat;
	
	public float getBd9_lat() {
		return bd9_lat;
	}
	
	public void setBd9_lat(float bd9_lat) {
		this.bd9_lat = bd9_lat;
	}
	
	private float gcj02_lng;
	
	public float getGcj02_lng() {
		return gcj02_lng;
	}
	
	public void setGcj02_lng(float gcj02_lng) {
		this.gcj02_lng = gcj02_lng;
	}
	
	private float gcj02_lat;
	
	public float getGcj02_lat() {
		return gcj02_lat;
	}
	
	public void setGcj02_lat(float gcj02_lat) {
		this.gcj02_lat = gcj02_lat;
	}
	
	/**
	 * These flags are plain ints. The class itself puts no limits on their range.
	 */
	private int isnightfishing;
	
	public int getIsnightfishing() {
		return isnightfishing;
	}
	
	public void setIsnightfishing(int isnightfishing) {
		this.isnightfishing = isnightfishing; 
	}
	
	private int isbigfish;
	
	public int getIsbigfish() {
		return isbigfish;
	}
	
	public void setIsbigfish(int isbigfish) {
		this.isbigfish = isbigfish;
	}
	
	private int ishotel;
	
	public int getIshotel() {
		return ishotel;
	}
	
	public void setIshotel(int ishotel) {
		this.ishotel = ishotel;
	}
	
	private int isfood;
	
	public int getIsfood() {
		return isfood;
	}
	
	public void setIsfood(int isfood) {
		this.isfood = isfood;
	}
	
	private int ismatch;
	
	public int getIsmatch() {
		return ismatch;
	}
	
	public void setIsmatch(int ismatch) {
		this.ismatch = ismatch;
	}
	
	private int isparking;
	
	public int getIsparking() {
		return isparking;
	}
	
	public void setIsparking(int isparking) {
		this.isparking = isparking;
	}
	
	private String share_url;
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	
	/**
	 * Static getter that returns the fixed serialVersionUID of 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	private String[] price_type;
	
	public String[] getPrice_type() {
		return price_type;
	}

	public void setPrice_type(String[] price_type) {
		this.price_type = price_type;
	}
	
	/**
	 * The list of PondFeature is stored and returned as the same reference. A null list stays
	 * null.
	 */
	private List<PondFeature> attrlist;
	
	public List<PondFeature> getAttrlist() {
		return attrlist;
	}

	public void setAttrlist(List<PondFeature> attrlist) {
		this.attrlist = attrlist;
	}
	
}
