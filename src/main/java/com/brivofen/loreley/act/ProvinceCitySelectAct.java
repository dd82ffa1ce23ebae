/*
 * Lists regions for selection at one of three levels, chosen from the "provinceCode" and
 * "cityCode" extras, with a side index bar of pinyin initials. If RegionParser has no data yet,
 * loading is shown and a LoadCityDataThread is started with this activity. Otherwise showCities
 * runs at once. A RESULT_OK returned under REQUEST_PROVINCE or REQUEST_CITY is passed on unchanged
 * and this activity finishes, so the selection travels back to the caller.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.ProCityAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.utils.xml.ProCityKV;
import com.brivofen.bz.loreley.utils.xml.RegionParser;
import com.brivofen.bz.loreley.view.GuideSeekBar;
import com.brivofen.bz.loreley.view.OnGuideSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择的activity
 */
public class ProvinceCitySelectAct extends NoTitleFragAct {


    private String currentCity;// 当前城市
    private String titleText;
    public static void onListScroll() {
    }

    private final int REQUEST_CODE_LIST = 100;
    private final int REQUEST_CODE_SCROLL = 1002;
    ProCityKV selectedCity, selectedProvince;
    ListView listView;
    List<ProCityKV> cities;
    /**
     * Created at construction time, before initContent can start the loading thread.
     */
    Handler cityDataHandler = new ProvinceCitySelectHandler(this);

/******省市地区选择****开始***/


    private final int REQUEST_PROVINCE = 100, REQUEST_CITY = 101;
    private GuideSeekBar seekBar;
    private OnGuideSeekBarListener seekBarListener = new CityIndexListener(this);


    @Override
    public final void initContent() {
        selectedCity = (ProCityKV) getIntent().getParcelableExtra("cityCode");
        selectedProvince = (ProCityKV) getIntent().getParcelableExtra("provinceCode");
        titleText = getIntent().getStringExtra("titleCenter");
        currentCity = getIntent().getStringExtra("cityCurrent");
        rootView = getLayoutInflater().inflate(R.layout.lay_act_province_city_select, null);
        setContentView(rootView);


        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, titleText, null,
                false, null, -1);


        // 加载数据
        if (RegionParser.listAllCities() == null) {
            showLoading(false);
            new LoadCityDataThread(this).start();
        } else {
            showCities();
        }
        initData();
    }

    public final void initData() {

    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final boolean handleBack() {
        finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        return true;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent content) {
        // Results other than RESULT_OK, and request codes other than REQUEST_CITY and
        // REQUEST_PROVINCE, leave this activity open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                // 返回选择后的地区
                setResult(RESULT_OK, content);
                finish();
                return;
            }
            else if (requestCode == REQUEST_PROVINCE) {
                // 返回选择后的地区
                setResult(RESULT_OK, content);
                finish();
                return;
            }
        }
    }

    public final void showCities() {
        cities = new ArrayList<ProCityKV>();
        // With neither extra, the full list from listAllCities is copied into new name/code
        // entries. With a province only, that province's cities are listed. Otherwise the
        // province's and city's regions are listed, which requires selectedProvince to be set
        // whenever selectedCity is.
        if (selectedProvince == null && selectedCity == null) {

            for (int i = 0; i < RegionParser.listAllCities().size(); i++) {
                cities.add(new ProCityKV(((ProCityKV) RegionParser.listAllCities().get(i)).getName(),
                        ((ProCityKV) RegionParser.listAllCities().get(i)).getCode()));
            }

        } else if (selectedProvince != null && selectedCity == null) {
            cities.addAll(RegionParser.listCities(selectedProvince.getCode()));

        } else {
            cities.addAll(RegionParser.listRegions(selectedProvince.getCode(), selectedCity.getCode()));
        }
        seekBar = (GuideSeekBar) findViewById(R.id.guideSeekBar);
        seekBar.setOnGuideSeekBarListener(this.seekBarListener);
        // The index bar starts at the first entry's pinyin initial, so the built list must hold at
        // least one entry.
        seekBar.setCurrentIndex(cities.get(0).getPinyinInitial());


        listView = (ListView) findViewById(R.id.listView);
        // Row clicks go to ProvinceCityClickListener and scrolling goes to ListScrollListener,
        // both built with this activity.
        listView.setAdapter(new ProCityAdapter(getLayoutInflater(), this.cities, new ProvinceCityClickListener(this)));
        listView.setOnScrollListener(new ListScrollListener(this));
    }

    /**************按钮响应**************************************/
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTitleLeft) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        }
    }

}
