/*
 * Shows a price trend line chart for one oil category over a date range, with the data fetched
 * from a server. onCreate reads the start date, end date and category from the launching intent.
 * It then sets up views, chart styling and listeners, builds the request URL and runs a
 * GetDataTask on a background thread. The task posts the parsed result to the handler on the main
 * thread. The handler stores the dates, categories and prices in fields, computes padded axis
 * bounds and redraws the chart through inito. The range buttons, the date picker panel and the
 * category popup each change startDate or cateName, rebuild the URL and start a new fetch.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.PopupWindow.FocusPopUpWin;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.OilDetailDomain;
import com.bridenix.zhaosuliao.domain.OilDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.OilDetailJson;
import com.bridenix.zhaosuliao.support.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayFocusDetailActivity extends BaseActivity {
	/**
	 * data
	 */
	private LineChart mChart;
	/**
	 * Latest parsed server result; its fields are copied into the members below on each successful
	 * load.
	 */
	private OilDetailDomain odo;
	private ProgressDialog pd;
	/**
	 * Filled by toYMD from a "year-month-day" string, so month is 1-based here.
	 */
	private int year, month, dayOfMonth;
	/**
	 * These three values form the query; after each load the handler overwrites the dates with the
	 * ones in the response.
	 */
	private String startDate = "", endDate = "", cateName = "Nymex WTI";
	/**
	 * Date chosen in the picker, held until the finish button commits it to startDate.
	 */
	private String tempstartDate = "";
	/**
	 * Stay null until a load with at least one price, so showChart skips setting Y-axis bounds
	 * before that.
	 */
	private Float maxvalue, minvalue;
	private String baseurl = "http://app2.oilprices.example/module/oil_detail";
	private String url;
	private List<String> oilCates;
	/**
	 * Position i in this list is the chart's x index i, which the value-selected listener relies
	 * on.
	 */
	private List<OilDomain> oils;
	private TranslateAnimation mShowAction, mHiddenAction;
	/**
	 * Category popup, created once in inito after the first successful load, so it stays null
	 * until then.
	 */
	private FocusPopUpWin condition;
	/**
	 * 
	 * 组件
	 */
	private DatePicker datePickerstart;
	private TextView xuanzexiang, starttime, seven_day, three_month,
			one_month, p_finish, p_cancel;
	private LinearLayout p_ltime;
	private TextView tip_text, tip_time, tip_time_single, tip_jiage_text,
			tip_zhangfu_text;
	private RelativeLayout tip_area;
	// 标识
	boolean hasstart = false;

	/**
	 * Created on the main thread, so its messages run there and may touch views; what is -1 for a
	 * failed fetch, otherwise obj holds an OilDetailDomain.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				pd.dismiss();
				Toast.makeText(TodayFocusDetailActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				odo = (OilDetailDomain) msg.obj;
				// The response's dates replace the requested ones, so a request with empty dates
				// still ends with concrete dates shown and fed to the picker.
				startDate = odo.getStartDate();
				endDate = odo.getEndDate();
				oilCates = odo.getOilCates();
				oils = odo.getOils();
				// Must run before inito, because showChart reads maxvalue and minvalue.
				getMMValue();
				pd.dismiss();
				inito();
			}
		}
	};

	// 找出最大值和最小值
	private void getMMValue() {
		if (oils.size() > 0) {
			Float max = Float.valueOf(oils.get(0).getPrice());
			Float min = Float.valueOf(oils.get(0).getPrice());
			for (int i = 0; i < oils.size(); i++) {
				if (min > Float.valueOf(oils.get(i).getPrice())) {
					min = Float.valueOf(oils.get(i).getPrice());
				}
				if (max < Float.valueOf(oils.get(i).getPrice())) {
					max = Float.valueOf(oils.get(i).getPrice());
				}
			}
			maxvalue = max * 1.02f;
			minvalue = min * 0.98f;
			Log.d("max-min", max + "-" + min);
		}
	}

	// 把传入的时间分解成年月日
	private void toYMD(String date) {
		String[] ts = date.split("-");
		year = Integer.valueOf(ts[0]);
		month = Integer.valueOf(ts[1]);
		dayOfMonth = Integer.valueOf(ts[2]);
	}

	// 初始化一些控件内容
	private void inito() {
		tip_text.setText(cateName);
		tip_time.setText(startDate + "——" + endDate);
		toYMD(startDate);
		Log.d("time", year + "-" + month + "-" + dayOfMonth + "-");
		// DatePicker months are zero-based, so the 1-based parsed month is reduced by one.
		datePickerstart.updateDate(year, month - 1, dayOfMonth);

		// The listener switches category and clears both dates, so the next request carries empty
		// date parameters.
		if (condition == null) {
			condition = new FocusPopUpWin(TodayFocusDetailActivity.this,
					oilCates, cateName);
			condition
					.setItemOnClickListener(new FocusPopUpWin.OnItemOnClickListener() {

						@Override
						public void onItemClick(String item, int position) {
							cateName = item;
							xuanzexiang.setText(cateName);
							condition.selectText = item;
							startDate = "";
							endDate = "";
							tip_time.setVisibility(View.VISIBLE);
							tip_area.setVisibility(View.GONE);
							mChart.setHighlightEnabled(false);
							setUrl();
							new Thread(new GetDataTask()).start();
						}
					});
		}
		showChart(mChart, getLineData());
	}

	// 设置url
	private void setUrl() {
		try {
			url = baseurl + "?startDate=" + this.startDate + "&endDate="
					+ this.endDate + "&cateName="
					+ URLEncoder.encode(this.cateName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todayfocus_detail);
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");
		cateName = getIntent().getStringExtra("cateName");

		pd = new ProgressDialog(this);
		pd.setMessage("图表数据加载中...");
		// init animation
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(500);

		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		mHiddenAction.setDuration(500);

		initView();// 初始化界面
		initData();
		initChart();
		initEvent();
		setUrl();
		new Thread(new GetDataTask()).start();

	}

	private void initView() {
		tip_time_single = (TextView) findViewById(R.id.tip_time_single);
		tip_area = (RelativeLayout) findViewById(R.id.tip_area);
		p_ltime = ((LinearLayout) findViewById(R.id.p_ltime));
		xuanzexiang = (TextView) findViewById(R.id.xuanzexiang);
		starttime = (TextView) findViewById(R.id.starttime);

		seven_day = (TextView) findViewById(R.id.seven_day);
		one_month = (TextView) findViewById(R.id.one_month);
		three_month = (TextView) findViewById(R.id.three_month);
		p_finish = (TextView) findViewById(R.id.p_finish);
		p_cancel = (TextView) findViewById(R.id.p_cancel);

		tip_text = (TextView) findViewById(R.id.tip_text);
		tip_time = (TextView) findViewById(R.id.tip_time);
		tip_jiage_text = (TextView) findViewById(R.id.tip_jiage_text);
		tip_zhangfu_text = (TextView) findViewById(R.id.tip_zhangfu_text);

		mChart = (LineChart) findViewById(R.id.chart);
		datePickerstart = (DatePicker) findViewById(R.id.datePickerstart);

		new IncludeTitleBar(this, "", true, "返回", "");
		static_title = "今日焦点趋势图";
		tip_text.setText(cateName);
		xuanzexiang.setText(cateName);
	}

	/**
	 * Starts the picker at today and limits it to the span from TimeUtil's date 91 days back up to
	 * now, matching the three-month button.
	 */
	private void initData() {

		Calendar calendar = Calendar.getInstance();
		int tyear = calendar.get(Calendar.YEAR);
		int tmonthOfYear = calendar.get(Calendar.MONTH);
		int tdayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		Log.d("inittime", tyear + "-" + tmonthOfYear + "-" + tdayOfMonth + "-");
		datePickerstart.init(tyear, tmonthOfYear, tdayOfMonth, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int ttyear,
							int ttmonthOfYear, int ttdayOfMonth) {
						// YYYY-MM-D
						tempstartDate = ttyear + "-"
								+ (ttmonthOfYear + 1 < 10 ? "0"
										+ (ttmonthOfYear + 1)
										: (ttmonthOfYear + 1)) + "-"
								+ ttdayOfMonth;
						if (!startDate.equals(tempstartDate)) {
							hasstart = true;
						} else {
							hasstart = false;
						}
					}
				});
		datePickerstart.setMinDate(TimeUtil
				.getLongFromStr(TimeUtil.getBeforeDate(91)));
		datePickerstart.setMaxDate(System.currentTimeMillis());
	}

	/**
	 * 设置各控件上的事件
	 */
	private void initEvent() {
		// The three range buttons are mutually exclusive by selected state; each keeps endDate
		// from the last response and only changes startDate.
		seven_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seven_day.setSelected(true);
				one_month.setSelected(false);
				three_month.setSelected(false);
				startDate = TimeUtil.getBeforeDate(7);
				// The single-point tip and highlighting are turned off so details of a point from
				// the old data are not shown while new data loads.
				tip_time.setVisibility(View.VISIBLE);
				tip_area.setVisibility(View.GONE);
				mChart.setHighlightEnabled(false);
				setUrl();
				new Thread(new GetDataTask()).start();
			}
		});

		one_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seven_day.setSelected(false);
				one_month.setSelected(true);
				three_month.setSelected(false);
				// The start date is cleared, so the request carries an empty startDate parameter.
				startDate = "";
				tip_time.setVisibility(View.VISIBLE);
				tip_area.setVisibility(View.GONE);
				mChart.setHighlightEnabled(false);
				setUrl();
				new Thread(new GetDataTask()).start();
			}
		});

		three_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seven_day.setSelected(false);
				one_month.setSelected(false);
				three_month.setSelected(true);
				startDate = TimeUtil.getBeforeDate(91);
				tip_time.setVisibility(View.VISIBLE);
				tip_area.setVisibility(View.GONE);
				mChart.setHighlightEnabled(false);
				setUrl();
				new Thread(new GetDataTask()).start();
			}
		});

		// Always hides the panel and shows the picked date, but fetches only when the date
		// changed; hasstart is reset so a second tap does not fetch again.
		p_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p_ltime.startAnimation(mHiddenAction);
				p_ltime.setVisibility(View.GONE);
				Log.d("tempstartDate-", tempstartDate + "-");
				Log.d("hasstart-", hasstart + "-");
				starttime.setText(tempstartDate);
				if (hasstart == true) {
					startDate = tempstartDate;
					hasstart = false;
					tip_time.setVisibility(View.VISIBLE);
					tip_area.setVisibility(View.GONE);
					mChart.setHighlightEnabled(false);
					setUrl();
					new Thread(new GetDataTask()).start();
				}
			}
		});

		p_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p_ltime.startAnimation(mHiddenAction);
				p_ltime.setVisibility(View.GONE);
			}
		});

		starttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				p_ltime.startAnimation(mShowAction);
				p_ltime.setVisibility(View.VISIBLE);
				
				datePickerstart.setVisibility(View.VISIBLE);
			}
		});

		xuanzexiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup exists only after the first successful load, so taps before that do
				// nothing.
				if (condition != null) {
					condition.show(xuanzexiang);
				}
			}
		});
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
					@Override
					public void onValueSelected(Entry entry, int dataSetIndex,
							Highlight highlight) {
						// A selection re-enables highlighting that the range and category changes
						// turned off.
						mChart.setHighlightEnabled(true);
						tip_area.setVisibility(View.VISIBLE);
						tip_time.setVisibility(View.GONE);
						// entry.getXIndex() is the index used in getLineData, so it selects the
						// matching OilDomain in oils.
						tip_jiage_text.setText("价格："
								+ oils.get(entry.getXIndex()).getPrice()
								+ "元");
						tip_zhangfu_text.setText(oils.get(entry.getXIndex())
								.getVary());
						// The vary string is parsed as a float; the view is disabled for a
						// negative change and enabled otherwise, so its state follows the
						// direction of the price move.
						if (Float.valueOf(oils.get(entry.getXIndex()).getVary()) < 0) {
							tip_zhangfu_text.setEnabled(false);
						} else {
							tip_zhangfu_text.setEnabled(true);
						}
						tip_time_single.setText(oils.get(entry.getXIndex())
								.getDate());

					}

					@Override
					public void onNothingSelected() {

					}
				});
	}

	// 初始化chart
	private void initChart() {
		// 不显示图表描述
		mChart.setDescription("");
		mChart.setNoDataTextDescription("图表数据加载失败！");
		// 设置当值被选中时是否突出显示
		mChart.setHighlightEnabled(true);

		// enable touch gestures
		mChart.setTouchEnabled(true);

		// enable scaling and dragging
		mChart.setDragDecelerationFrictionCoef(0.9f);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(false);
		mChart.setHighlightPerDragEnabled(true);

		// 设置是否在图表的背景上绘制一个矩形
		mChart.setDrawGridBackground(false);
		// 设置网格背景色
		mChart.setGridBackgroundColor(0x700000ff);
		// 设置图表背景颜色
		mChart.setBackgroundColor(Color.WHITE);

		// 设置一个布尔值， 是否绘制背景边框
		mChart.setDrawBorders(false);
	}

	/**
	 * 展示折线图
	 * 
	 * @param lineChart
	 * @param lineData
	 */
	private void showChart(LineChart lineChart, LineData lineData) {
		// 获取X轴
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(10f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(true);
		// 设置X轴标签之间的间隔
		xAxis.setSpaceBetweenLabels(1);
		// 改变X轴显示在图表的上方或下方
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// 获取左侧的Y轴
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(Color.BLACK);
		// The bounds come from getMMValue; until a non-empty load both are null and the axis range
		// is left alone.
		if (maxvalue != null && minvalue != null) {
			leftAxis.setAxisMaxValue(maxvalue);
			leftAxis.setAxisMinValue(minvalue);
		}
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(10f, 10f, 0f);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		lineChart.setData(lineData);
		// 获取图例
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.LINE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.BLACK);
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		// X轴方向动画2.5s
		lineChart.animateX(2500);
	}

	/**
	 * LineData: 装着所有你想要在图表上展示的数据。可以用多种方式进行构造。可以装着多个LineDataSet对象，多次构造和设置也是可以的。
	 * 
	 * @return 价格走势的折线数据
	 */
	private LineData getLineData() {
		// x轴坐标值
		ArrayList<String> xValues = new ArrayList<String>();
		for (int i = 0; i < oils.size(); i++) {
			xValues.add("" + oils.get(i).toMonthDay());
		}
		// y轴坐标值
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < oils.size(); i++) {
			float value = (Float.valueOf(oils.get(i).getPrice()));
			yValues.add(new Entry(value, i));
		}

		// LineDataSet每一个对象就是一条连接线,可以设置多条连接线
		LineDataSet lineDataSet = new LineDataSet(yValues, "价格走势");
		// 用y轴的集合来设置参数
		lineDataSet.setLineWidth(1.75f); // 线宽
		lineDataSet.setCircleSize(4f);// 显示的圆形大小
		lineDataSet.setColor(this.getResources().getColor(R.color.appblue));// 显示颜色
		lineDataSet.setCircleColor(this.getResources().getColor(R.color.appblue));// 圆形的颜色
		lineDataSet.setDrawCircleHole(true);
		lineDataSet.setCircleColorHole(Color.WHITE);
		// 选中高亮时的颜色
		lineDataSet.setHighLightColor(Color.RED);
		lineDataSet.setDrawValues(false);// 设置是否显示数据点的值
		lineDataSet.setValueTextSize(6f);

		// 将lineDataSet放在一个集合中，便于增删
		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);

		// add the datasets
		LineData lineData = new LineData(xValues, lineDataSets); // lineData
																	// 用于装lineDataSet，还有x轴的所有的值
		return (lineData);
	}

	/**
	 * Reads the url field when it runs, not when it is created, so a later setUrl before run
	 * changes what is fetched.
	 */
	private class GetDataTask implements Runnable {

		public void run() {
			try {
				OilDetailDomain data = OilDetailJson.getDatas(url);
				// A null result and any exception are both reported as message -1, which the
				// handler shows as a network failure toast.
				if (data != null) {
					handler.obtainMessage(1, data).sendToTarget();
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}

}
