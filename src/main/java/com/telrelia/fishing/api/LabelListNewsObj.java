package com.telrelia.fishing.api;

/**
 * One news entry of /v1/news/getNewsByTagList (news carrying one tag), same keys as
 * NewsItemObj.
 */
public class LabelListNewsObj extends NewsItemObj {
}
