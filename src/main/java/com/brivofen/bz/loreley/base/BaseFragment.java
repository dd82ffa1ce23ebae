/*
 * Base for tab fragments. Subclasses build the view in initView, report a page name for analytics,
 * and receive activity results through handleActivityResult. onCreateView asks the subclass for
 * its layout and returns the rootView the subclass assigned. onResume and onPause bracket each
 * visible period with page start and end events under getPageName. setupTitleBar then configures a
 * shared title bar found inside that rootView.
 */
package com.brivofen.bz.loreley.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Must be assigned by initView; onCreateView returns it and every setupTitleBar lookup
     * searches under it.
     */
    protected View rootView;
    
    protected LinearLayout titleLeftLayout;
    protected LinearLayout titleRightLayout;
    protected LinearLayout titleCenterLayout;
    
    protected TextView titleText;
    protected RadioGroup titleRadioGroup;
    protected View titleBarView;
    private TextView titleRightText;
    private ImageView titleRightIcon;

    /**
     * Called after the framework has torn down the view, so subclasses release only what outlives
     * the view.
     */
    public abstract void releaseResources();
    public abstract void initView(LayoutInflater inflater);
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
    public abstract String getPageName();
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The subclass sees the result before the framework's own handling runs.
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup rg, int checkId) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If initView leaves rootView unset, the fragment gets no view.
        initView(inflater);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
    
    /**
     * Call only after rootView is inflated and contains the title ids. Each view is looked up once
     * and cached, and listeners are attached only on that first lookup, so repeated calls add
     * none.
     */
    public final void setupTitleBar(String title, boolean show, int rightIconId) {
    	if (titleBarView == null) {
            titleBarView = rootView.findViewById(R.id.titleView);
    	}

    	if (titleLeftLayout == null) {
            titleLeftLayout = (LinearLayout) rootView.findViewById(R.id.llTitleLeft);
            titleLeftLayout.setOnClickListener(this);
    	}
    	// The left area is always hidden.
    	titleLeftLayout.setVisibility(View.GONE);

    	if (titleRightLayout == null) {
            titleRightLayout = (LinearLayout) rootView.findViewById(R.id.llTitleRight);
            titleRightLayout.setOnClickListener(this);
    	}

        if (show) {
            titleRightLayout.setVisibility(View.VISIBLE);
            
            if (titleRightText == null) {
                titleRightText = (TextView) rootView.findViewById(R.id.tvTitleRight);
            }
            if (!TextUtils.isEmpty(null)) {
                titleRightText.setText(null);
            }
            
            if (titleRightIcon == null) {
                titleRightIcon = (ImageView) rootView.findViewById(R.id.ivTitleRight);
            }
            // Passing -1 leaves whatever icon the layout already shows.
            if (rightIconId != -1) {
                titleRightIcon.setImageResource(rightIconId);
            }
        } else {
            titleRightLayout.setVisibility(View.GONE);
        }

        if (titleCenterLayout == null) {
            titleCenterLayout = (LinearLayout) rootView.findViewById(R.id.llTitleCenter);
        }
        titleCenterLayout.setVisibility(View.VISIBLE);
        
        if (titleText == null) {
            titleText = (TextView) rootView.findViewById(R.id.tvTitleCenter);
        }
        // A null or empty title hides the centre text instead of showing a blank label.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        
        // The radio group is wired to this fragment's onCheckedChanged but always left hidden
        // here.
        if (titleRadioGroup == null) {
            titleRadioGroup = (RadioGroup) rootView.findViewById(R.id.rgTitle);
            titleRadioGroup.setOnCheckedChangeListener(this);
        }
        titleRadioGroup.setVisibility(View.GONE);
    }
}
