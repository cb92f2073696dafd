/*
 * Queries the Baidu LBS cloud geosearch API for nearby ponds, shops or members and passes the
 * results to the rest of the app through BesideCache and broadcasts. request builds a query string
 * from the search type, table id and filter parameters, signs it with Utils.getSN, and sends it on
 * a background thread with up to retry attempts. A 200 response is parsed with fastjson into the
 * result class for its table, saved as the next cache page under getKey(tableId), and announced by
 * a finish broadcast whose success extra requires status 0. The static IsBusy flag allows one
 * request at a time, and currSearchType carries the last explicit search type into calls that pass
 * -1.
 */
package com.telrelia.fishing.app.contents.periphery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetBesideFollowListResult;
import com.telrelia.fishing.beans.GetBesidePondListResult;
import com.telrelia.fishing.beans.GetBesideShopListResult;
import com.telrelia.fishing.caches.BesideCache;
import com.telrelia.fishing.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class LBSCloudSearch {

	public static String TAG = LBSCloudSearch.class.getCanonicalName();

	// 百度LBS云服务geotable id
	public static final int geotable_pond_id = 31373;// 附近钓点的geotable id
	public static final int geotable_shop_id = 31374;// 附近鱼店的geotable id
	public static final int geotable_member_id = 31375;// 附近鱼友的geotable id

	private static final String BAIDU_DOMIN = "http://api.map.baidu.com";
	public static final String MAP_SK = "YOUR_BAIDU_SK";// 用于生成SN的sk
	private static final String SEARCH_URI_NEARBY = "/geosearch/v2/nearby?";// 百度云查询uri
	private static final String SEARCH_URI_LOCAL = "/geosearch/v2/local?";// 百度云查询uri

	public static final int SEARCH_TYPE_NEARBY = 1; // 百度云查询类型标记
	public static final int SEARCH_TYPE_LOCAL = 2;
	/**
	 * Last search type given explicitly to request. It is 0 until then, in which case a -1 request
	 * builds its URI with no path and starts directly with ak=.
	 */
	private static int currSearchType = 0;

	/**
	 * Applied as both the connection and the socket timeout, in milliseconds (12 s).
	 */
	private static int TIME_OUT = 12 * 1000;
	private static int retry = 3;// 重试次数

	/**
	 * Set in request before the thread starts and cleared at the end of the thread's run, so a
	 * call made while a search is running returns false and sends nothing.
	 */
	private static boolean IsBusy = false;

	/**
	 * @Description 获取取得百度云数据缓存的key
	 * @param tableId
	 *            geotable id
	 * @return 其key
	 */
	public static String getKey(int tableId) {
		StringBuilder sb = new StringBuilder();
		sb.append(SEARCH_URI_NEARBY);
		// 添加ak参数
		sb.append("ak=").append("YOUR_BAIDU_AK");
		// 添加gid参数
		sb.append("&geotable_id=").append(tableId);
		return sb.toString();
	}

	public static boolean request(final Context context, final int tableId, final int searchType,
			final List<HttpParam> filterParams, final String networkType) {
		// A null filter list is refused in the same way as the busy state. An empty list is
		// allowed and yields a query with no filter parameters.
		if (filterParams == null || IsBusy) {
			return false;
		}
		else {
			IsBusy = true;
		}
		if (filterParams != null) {

			new Thread() {
				@Override
				public void run() {
					int i;
					// i counts the remaining attempts down from retry, and its value after the
					// loop tells the code below whether a failure was already reported.
					for (i = retry; i > 0; i--) {// 连接失败重连机制
						HttpClient httpclient = null;
						try {
							// 生成基本请求urI(不含filter参数)
							String tempURI = "";
							// -1 reuses currSearchType. Any other value outside the two types
							// leaves the path empty but still becomes currSearchType.
							if (searchType == -1) {// 沿用上次的查询类型
								if (currSearchType == SEARCH_TYPE_NEARBY) {
									tempURI = SEARCH_URI_NEARBY;
								}
								else if (currSearchType == SEARCH_TYPE_LOCAL) {
									tempURI = SEARCH_URI_LOCAL;
								}
							}
							else {
								if (searchType == SEARCH_TYPE_NEARBY) {
									tempURI = SEARCH_URI_NEARBY;
								}
								else if (searchType == SEARCH_TYPE_LOCAL) {
									tempURI = SEARCH_URI_LOCAL;
								}

								currSearchType = searchType;
							}
							StringBuilder sb = new StringBuilder(tempURI);
							// 添加ak参数
							sb.append("ak=").append("YOUR_BAIDU_AK");
							// 添加gid参数
							sb.append("&geotable_id=").append(tableId);
							String filterValue = null;
							// 添加filter参数
							int filterCount = filterParams.size();
							// Parameters are appended as given, in list order. A "filter" entry is
							// held back and appended once at the end, with the last one winning if
							// it repeats, and "region" is dropped for nearby searches.
							for (int index = 0; index < filterCount; index++) {
								String key = filterParams.get(index).mKey;
								String value = filterParams.get(index).mParam;
								if (key.equals("filter")) {
									filterValue = value;
								}
								else if (key.equals("region") && currSearchType == SEARCH_TYPE_NEARBY) {
									continue;
								}
								else {
									sb.append("&").append(key).append("=").append(value);
								}
							}
							// Only the part after the first three characters of the filter value
							// is sent, so "abc" sends an empty filter. A one- or two-character
							// value makes substring throw, and the catch below counts that as a
							// failed attempt.
							if (filterValue != null && !filterValue.equals("")) {
								// 整理filter
								sb.append("&filter=").append(filterValue.substring(3));
							}

							// The signature covers the path and query built so far, so sn has to
							// be appended last. If getSN throws or returns an empty string, the
							// request goes out unsigned.
							String signature = null;// URI签名
							try {
								signature = Utils.getSN(MAP_SK, sb.toString());
							}
							catch (UnsupportedEncodingException e) {

								e.printStackTrace();
							}
							// 添加SN参数（URI签名）
							if (!TextUtils.isEmpty(signature)) {
								sb.append("&sn=").append(signature);
							}

							// The setting "lbs.api" can point the search at another host.
							HttpGet httpRequest = new HttpGet(System.getProperty("lbs.api", BAIDU_DOMIN) + sb.toString());

							// 取得HttpClient里的HttpParams
							httpclient = new DefaultHttpClient();
							httpclient.getParams().setParameter("http.connection.timeout", TIME_OUT);
							httpclient.getParams().setParameter("http.socket.timeout", TIME_OUT);
							// Disable Expect-Continue
							HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);

							// For the cmwap and ctwap network types the request is routed through
							// a fixed HTTP proxy on port 80; other values connect directly. A null
							// networkType throws here and is handled as a failed attempt.
							if (networkType.equals("cmwap")) {
								HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
								httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
							}
							else if (networkType.equals("ctwap")) {
								HttpHost proxy = new HttpHost("10.0.0.200", 80, "http");
								httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
							}

							HttpResponse httpResponse = httpclient.execute(httpRequest);

							int responseCode = httpResponse.getStatusLine().getStatusCode();
							// Only status 200 is parsed; any other status goes to the retry
							// branch.
							if (responseCode == HttpStatus.SC_OK) {
								String responseString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
								switch (tableId) {
								case LBSCloudSearch.geotable_pond_id:
									GetBesidePondListResult pondResult = JSON.parseObject(responseString,
											GetBesidePondListResult.class);
									// If parsing yields null, nothing is cached but a broadcast
									// still reports failure. A parsed result with a nonzero status
									// is still cached, yet reported as unsuccessful.
									if (pondResult != null) {
										// createPageingCache receives the server total, and
										// savePage stores the contents at the page index that
										// getNextPage returns for the same key.
										BesideCache.createPageingCache(LBSCloudSearch.getKey(geotable_pond_id),
												pondResult.getTotal());
										BesideCache.savePage(LBSCloudSearch.getKey(geotable_pond_id),
												BesideCache.getNextPage(LBSCloudSearch.getKey(geotable_pond_id)),
												pondResult.getContents());
									}
									Intent intent = new Intent("com.telrelia.finshing_intent_get_beside_pond_list_finish");
									intent.putExtra("com.telrelia.extra_success", pondResult != null
											&& pondResult.getStatus() == 0);
									context.sendBroadcast(intent);
									break;
								case LBSCloudSearch.geotable_shop_id:
									GetBesideShopListResult shopResult = JSON.parseObject(responseString,
											GetBesideShopListResult.class);
									if (shopResult != null) {
										BesideCache.createPageingCache(LBSCloudSearch.getKey(geotable_shop_id),
												shopResult.getTotal());
										BesideCache.savePage(LBSCloudSearch.getKey(geotable_shop_id),
												BesideCache.getNextPage(LBSCloudSearch.getKey(geotable_shop_id)),
												shopResult.getContents());
									}
									Intent intent2 = new Intent("com.telrelia.finshing_intent_get_beside_shop_list_finish");
									intent2.putExtra("com.telrelia.extra_success", shopResult != null
											&& shopResult.getStatus() == 0);
									context.sendBroadcast(intent2);
									break;
								case LBSCloudSearch.geotable_member_id:
									GetBesideFollowListResult memberResult = JSON.parseObject(responseString,
											GetBesideFollowListResult.class);
									if (memberResult != null) {
										BesideCache.createPageingCache(LBSCloudSearch.getKey(geotable_member_id),
												memberResult.getTotal());
										BesideCache.savePage(LBSCloudSearch.getKey(geotable_member_id),
												BesideCache.getNextPage(LBSCloudSearch.getKey(geotable_member_id)),
												memberResult.getContents());
									}
									Intent intent3 = new Intent("com.telrelia.finshing_intent_get_beside_follow_list_finish");
									intent3.putExtra("com.telrelia.extra_success", memberResult != null
											&& memberResult.getStatus() == 0);
									context.sendBroadcast(intent3);
									break;
								// An unknown table id is still fetched, but nothing is cached or
								// broadcast for it.
								default:
									break;
								}

								// Leaves the retry loop with i still positive, so the failure
								// broadcast after the loop is skipped.
								break; // 结束
							}
							else {
								httpRequest.abort();
								// Earlier attempts retry quietly; only the last one reports failure.
								if (i > 1) {
									continue;
								}

								// Reached only on the final attempt, when i is 1. The break below
								// keeps i at 1, so the block after the loop does not broadcast a
								// second failure.
								switch (tableId) {
								case LBSCloudSearch.geotable_pond_id:
									Intent intent5 = new Intent("com.telrelia.finshing_intent_get_beside_pond_list_finish");
									intent5.putExtra("com.telrelia.extra_success", false);
									context.sendBroadcast(intent5);
									break;
								case LBSCloudSearch.geotable_shop_id:
									Intent intent6 = new Intent("com.telrelia.finshing_intent_get_beside_shop_list_finish");
									intent6.putExtra("com.telrelia.extra_success", false);
									context.sendBroadcast(intent6);
									break;
								case LBSCloudSearch.geotable_member_id:
									Intent intent7 = new Intent("com.telrelia.finshing_intent_get_beside_follow_list_finish");
									intent7.putExtra("com.telrelia.extra_success", false);
									context.sendBroadcast(intent7);
									break;
								default:
									break;
								}
								// The failure has been reported; stop retrying.
								break;
							}

						}
						catch (Exception e) {
							// An exception on any attempt, including one from parsing or the
							// cache, is only logged, and the loop moves on to the next attempt.
							e.printStackTrace();
						}
						finally {
							if (httpclient != null) {
								// Each attempt builds a new client, so its connection manager is
								// shut down here whether the attempt succeeded, failed or threw.
								httpclient.getConnectionManager().shutdown();
							}
						}
					}

					// i reaches 0 only when the last attempt ended in an exception, so this case
					// sends the single failure broadcast.
					if (i <= 0) {
						switch (tableId) {
						case LBSCloudSearch.geotable_pond_id:
							Intent intent5 = new Intent("com.telrelia.finshing_intent_get_beside_pond_list_finish");
							intent5.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent5);
							break;
						case LBSCloudSearch.geotable_shop_id:
							Intent intent6 = new Intent("com.telrelia.finshing_intent_get_beside_shop_list_finish");
							intent6.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent6);
							break;
						case LBSCloudSearch.geotable_member_id:
							Intent intent7 = new Intent("com.telrelia.finshing_intent_get_beside_follow_list_finish");
							intent7.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent7);
							break;
						default:
							break;
						}
					}

					// Cleared after every outcome of the loop so that the next request can start.
					IsBusy = false;

				}
			}.start();
			// Returns true once the thread has started; the result itself arrives only through the
			// broadcasts.
			return true;

		}
		else {
			return false;
		}

	}

}
