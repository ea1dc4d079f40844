/*
 * Shows a help page in an embedded WebView with JavaScript on, picking one of two pages from the
 * device locale's country and the stored language preference.
 */
package com.lorlatix.lingan.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.lingan.App;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.utils.PreferenceHelper;

public class HelpActivity extends AppCompatActivity
{

    @BindView(R.id.back_im)
    ImageView backIm;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.wv)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData()
    {

        // Wide viewport with overview mode fits the whole page to the screen width.
        WebSettings settings = webView.getSettings();

        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Links tapped in the page are loaded into this same view.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);// 载入网页
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        Configuration config = App.getAppResources().getConfiguration();
        String country = config.locale.getCountry();
        int language = PreferenceHelper.readInt("language",0);
        // Countries ZH and CN get the other page only when language is 2; any other country gets
        // the other page only when language is 1. With the default 0, each group sees its own
        // default page, the one the other group gets only through its setting.
        if (country.equals("ZH")||country.equals("CN"))
        {
            if (language == 2)
            {
                webView.loadUrl("http://www.maker.example/Operation-Instruction1");

            }else
            {
               webView.loadUrl("http://www.maker.example/page1000039");
            }
        }else {

            if (language == 1)
            {
                webView.loadUrl("http://www.maker.example/page1000039");
            }else
            {
               webView.loadUrl("http://www.maker.example/Operation-Instruction1");

            }
        }

    }

    private void initView()
    {
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.back_im)
    public void onViewClicked()
    {
        finish();
    }
}
