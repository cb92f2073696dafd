/*
 * Shows a five-day fishing forecast and the current weather for the city whose city_id is stored
 * in SettingLogic. onCreate looks up that city for the title and starts two requests through
 * cachableGetV2, one to getForecast and one to getNow. Their successful responses are posted to a
 * Handler, which routes them by message code to the two parsing methods that fill the layout. Only
 * the forecast request drives the loading state. The right title button opens ChooseCityActivity
 * for a result, and a returned city is saved in SettingLogic before both requests run again.
 */
package com.telrelia.fishing.app.contents.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.WeatherGetForecastResult;
import com.telrelia.fishing.api.WeatherGetForecastResultData;
import com.telrelia.fishing.api.WeatherGetForecastResultDataForecastItem;
import com.telrelia.fishing.api.WeatherGetNowResult;
import com.telrelia.fishing.api.WeatherGetNowResultDataItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class WeatherForecastActivity extends TitleBaseActivity implements View.OnClickListener {
	/**
	 * ERRORDATA (1003) tags the current-conditions response and HAVEDATA (1001) the forecast.
	 * handleMessage matches on these values.
	 */
	protected static final int ERRORDATA = 1003;
	protected static final int HAVEDATA = 1001;
	/**
	 * city_id of the shown city, sent as the city parameter of the forecast request.
	 */
	private int cityId = 0;
	private WeatherCity city = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.MTAEventStatistics(this, "weather", "weather_para");
		this.cityId = SettingLogic.getCurrentWeatherCityId();
		// loadByCityId returns null when no row has this city_id.
		city = WeatherCity.loadByCityId(this, cityId);
		// The layout is set before the requests start because enterLoading looks up views that
		// exist only in it.
		this.setTitleContent(R.layout.activity_weather_forecast);
		this.setTitleTxt(city.name + "钓鱼风向标");
		this.mRightBtn.setOnClickListener(this);
		this.mRightBtn.setText("城市");
		this.mRightBtn.setVisibility(View.VISIBLE);
		this.loadWeatherInfo();
		this.loadWeatherInfoNow();
	}

	private void enterLoading(boolean loading) {
		// Hides the forecast and today's fields while the progress bar shows. Loading is
		// turned back off by onWeatherInfoLoaded or when the forecast request fails.
		findViewById(R.id.forecastContainer).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayWeatherIconImageView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayWeatherTypeTextView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayTemperatureTextView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayPressureTextView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayWindTextView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.todayHumidityTextView).setVisibility(loading ? View.GONE : View.VISIBLE);
		findViewById(R.id.progressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void loadWeatherInfo() {

		// The forecast and today's fields stay hidden until the forecast is parsed.
		this.enterLoading(true);
		AjaxParams params = new AjaxParams();
		params.put("type", "city");
		// onFailure hides the progress bar so a failed request does not leave it showing.
		params.put("city", "" + this.cityId);
		mFinalHttp.cachableGetV2("/v1/weather/getForecast", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				enterLoading(false);
			}

			@Override
			public void onSuccess(String t) {
				// The raw JSON text goes to the handler unparsed; HAVEDATA routes it to
				// onWeatherInfoLoaded.
				handler.sendMessage(handler.obtainMessage(HAVEDATA, t));
			}
		}, 60, true);
	}

	private void loadWeatherInfoNow() {

		AjaxParams params = new AjaxParams();
		// Reads the id from SettingLogic rather than the field; onActivityResult updates both
		// before calling here, so they agree.
		int cityId = SettingLogic.getCurrentWeatherCityId();
		params.put("type", "city");
		params.put("city", "" + cityId);
		mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
			// A failed current-weather request changes nothing on screen.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}

			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(ERRORDATA, t));
			}
		}, 60, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages with any other code are ignored.
			switch (msg.what) {
			case HAVEDATA:
				onWeatherInfoLoaded((String) msg.obj);
				break;
			case ERRORDATA:
				onWeatherInfoLoadedNow((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void onWeatherInfoLoaded(String t) {

		// Any parse or lookup failure is swallowed, and the progress bar is hidden.
		try {
			WeatherGetForecastResult result = new WeatherGetForecastResult(new JsonFactory().createJsonParser(t));
			// Only the first data entry is used, and it must hold at least five forecast items;
			// with fewer, nothing is drawn and enterLoading(false) is never reached, so the
			// progress bar stays up.
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				WeatherGetForecastResultData data = result.getData().get(0);
				if (data.getForecast().size() >= 5) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					SimpleDateFormat monthDayFormat = new SimpleDateFormat("M/d");
					for (int i = 0; i < 5; i++) {
						WeatherGetForecastResultDataForecastItem item = data
								.getForecast().get(i);
						// Slots fill in reverse: item i goes to the view whose id name is item(5 -
						// i), so i = 0 fills item5 and i = 4 fills item1.
						int resId = getResources().getIdentifier("item" + (5 - i), "id", getPackageName());
						View container = findViewById(resId);
						// A today flag of 1 gets the highlighted background; every other slot is
						// reset to transparent, which clears a highlight left by an earlier load.
						if (item.getIstoday() == 1) {
							container.setBackgroundResource(R.drawable.weather_bg_today);
						} else {
							container.setBackgroundResource(R.color.transparent);
						}
						// The yyyyMMdd date is parsed again so the slot can show it as month/day
						// without leading zeros; a date in another form throws and lands in the
						// catch below.
						Date date = sdf.parse(item.getDate());
						((TextView) container.findViewById(R.id.dateNameTextView)).setText(item.getDateTxt());
						((TextView) container.findViewById(R.id.dateTextView)).setText(monthDayFormat.format(date));
						// The icon is found by a name built from the weather type id;
						// getIdentifier returns 0 when no such drawable exists.
						resId = getResources().getIdentifier("weather_ic_" + item.getWeatherTypeId1(), "drawable",
								getPackageName());
						((ImageView) container.findViewById(R.id.weatherIconImageView)).setImageResource(resId);
						((TextView) container.findViewById(R.id.temperatureTextView)).setText(item.getTemperatureLow()
								+ "-" + item.getTemperatureHigh());
						int suggestion = item.getSuggestionFishing();
						// A score of zero or less hides the label and icon, yet the text and image
						// below are still set, to the lowest band.
						if (suggestion <= 0) {
							container.findViewById(R.id.suggestionTextView).setVisibility(View.INVISIBLE);
							container.findViewById(R.id.suggestionIconImageView).setVisibility(View.INVISIBLE);
						} else {
							container.findViewById(R.id.suggestionTextView).setVisibility(View.VISIBLE);
							container.findViewById(R.id.suggestionIconImageView).setVisibility(View.VISIBLE);
						}
						// Bands: below 20 gives 差 with weather_suggestion_1, 20 to 49 gives 一般, 50
						// to 79 gives 好, and 80 or more gives 极好 with weather_suggestion_4; a
						// score of 50, for example, lands in 好 with weather_suggestion_3.
						if (suggestion < 20) {
							((TextView) container.findViewById(R.id.suggestionTextView)).setText("差");
							((ImageView) container.findViewById(R.id.suggestionIconImageView))
									.setImageResource(R.drawable.weather_suggestion_1);
						} else if (suggestion < 50) {
							((TextView) container.findViewById(R.id.suggestionTextView)).setText("一般");
							((ImageView) container.findViewById(R.id.suggestionIconImageView))
									.setImageResource(R.drawable.weather_suggestion_2);
						} else if (suggestion < 80) {
							((TextView) container.findViewById(R.id.suggestionTextView)).setText("好");
							((ImageView) container.findViewById(R.id.suggestionIconImageView))
									.setImageResource(R.drawable.weather_suggestion_3);
						} else {
							((TextView) container.findViewById(R.id.suggestionTextView)).setText("极好");
							((ImageView) container.findViewById(R.id.suggestionIconImageView))
									.setImageResource(R.drawable.weather_suggestion_4);
						}
					}
					// Loading ends only after all five slots are filled.
					this.enterLoading(false);
				}
			}
		} catch (Exception e) {
			this.enterLoading(false);
		}
	}

	private void onWeatherInfoLoadedNow(String t) {

		try {
			// Parse or lookup failures here are dropped silently and, unlike the forecast, never
			// touch the loading state.
			WeatherGetNowResult result = new WeatherGetNowResult(new JsonFactory().createJsonParser(t));
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				// The humidity is shown with one decimal, e.g. 65.7 as "65.7%".
				WeatherGetNowResultDataItem item = result.getData().get(0);
				// As in the forecast, the drawable is found by a name built from the type id.
				int resId = getResources().getIdentifier("weather_ic_" + item.getWeatherTypeId(), "drawable",
						getPackageName());

				((ImageView) findViewById(R.id.todayWeatherIconImageView)).setImageResource(resId);
				((TextView) findViewById(R.id.todayWeatherTypeTextView)).setText(item.getWeatherTypeTxt());
				((TextView) findViewById(R.id.todayTemperatureTextView)).setText(item.getTemperature() + "℃");
				((TextView) findViewById(R.id.todayPressureTextView)).setText("气压:" + item.getPressure() + "hPa");
				((TextView) findViewById(R.id.todayWindTextView)).setText(item.getWindDirectionTxt()
						+ item.getWindPower() + "级");
				((TextView) findViewById(R.id.todayHumidityTextView)).setText("湿度："
						+ ((int) (item.getHumidity() * 10)) / (double) 10 + "%");
				// The page background is a weather_b drawable whose number Utils derives from the
				// type id.
				String identifier = "weather_b" + Utils.getWeatherTypeBackgroundId(item.getWeatherTypeId());
				resId = getResources().getIdentifier(identifier, "drawable", getPackageName());
				findViewById(R.id.mainContainer).setBackgroundResource(resId);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any result that carries extras is read as a
		// WeatherCity under the "city" key.
		if (data != null && data.getExtras() != null) {
			WeatherCity city = (WeatherCity) data.getExtras().get("city");
			// The new city_id is saved first so that loadWeatherInfoNow, which reads SettingLogic,
			// asks for the same city as loadWeatherInfo.
			SettingLogic.setCurrentWeatherCityId(city.cityId);
			this.cityId = city.cityId;
			this.city = city;
			this.setTitleTxt(this.city.name + "钓鱼风向标");
			this.loadWeatherInfo();
			this.loadWeatherInfoNow();
		}
	}

	@Override
	public void onClick(View v) {

		// Only the right title button is handled; the chosen city comes back in onActivityResult
		// under request code 0.
		if (v == this.mRightBtn) {
			Intent intent = new Intent();
			intent.setClass(this, ChooseCityActivity.class);
			this.startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}
}
