/*
 * Shows a book's detail screen, with its cover, metadata, introduction, related books, a
 * recommended list and a comment WebView, and lets the user open chapters, start reading,
 * recommend or favorite the book. onCreate wires every view, then starts a background thread that
 * fetches the book data. Worker threads never touch views; they post numbered messages to the
 * static NovelHandler, which parses the JSON on the main thread and fills the activity's fields
 * and views. The fields articleName, authorName, articleIntro and firstCid are written only by
 * message 1 and read by the chapter and read buttons, so a tap before loading finishes passes
 * empty strings and cid 0.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.AsyncImageLoader;
import com.cc222.adapter.NovelHotAdapter;
import com.cc222.adapter.NovelOtherAdapter;
import com.cc222.model.Article;
import com.cc222.model.ArticleChannel;
import com.cc222.provider.SharedHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a long "aid" extra in the launching intent; the related and recommended items in this
 * screen relaunch it the same way.
 */
public class NovelActivity extends Activity {

    /**
     * The book id is appended to this URL; its host also decides, in isCommentHost, which pages
     * receive the cookie headers.
     */
    private static final String COMMENT_URL = "http://i.bookapp.example/Novel/_Pinglun?aid=";

    private AsyncImageLoader asyncImageLoader;
    private long aid;
    /**
     * Stays 0 until message 1 sets it from "FirstCid"; firstIndex is never changed here and is
     * sent as "cindex" only when there is no last-read chapter.
     */
    private int firstCid = 0;
    private int firstIndex = 1;
    private OtherListView lvIntro;
    private TextView tvTopTitle;
    private TextView tvArticleName;
    private TextView tvAuthorName;
    private TextView tvContentType;
    private TextView tvTuijian;
    private TextView tvShoucang;
    private TextView tvHits;
    private TextView tvIntro;
    private ImageView ivCover;
    private TextView tvOtherArticle;
    private Gallery galleryOther;
    private OtherListView lvHot;
    private NovelHandler novelHandler;
    private NovelOtherAdapter otherAdapter;
    private NovelHotAdapter hotAdapter;
    private WebView nWebView;
    private TextView btnMulu;
    private TextView btnTuijian;
    private TextView btnRead;
    private TextView btnShoucang;
    private RadioGroup rg_bottom;

    /**
     * These three default to empty strings so the intents built by the buttons never carry null
     * before the book data arrives.
     */
    private String articleName="";
    private String authorName="";
    private String articleIntro = "";

    /**
     * Shown at the start of onCreate and closed by message 11 or onDestroy; message 12 may replace
     * it with a new instance.
     */
    private LoadingDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_novel);
        mDialog = new LoadingDialog(this, R.style.LoadingDialog);
        mDialog.show();
        asyncImageLoader = new AsyncImageLoader();
        // Created before any worker thread starts, because every thread below posts to
        // novelHandler.
        novelHandler = new NovelHandler(this);

        ExitActivity.getInstance().addActivity(this);

        // The id stays a long here but is cast to int for LocalOperator and Content, so the two
        // must agree on the same value range.
        aid = getIntent().getExtras().getLong("aid");
        // For an id of 0 or below no cover request is made, and ivCover is left unassigned.
        if(aid>0){
            loadCoverImg(aid);
        }

        lvHot = (OtherListView) findViewById(R.id.lv_novel_hot);
        // The header is inflated with a null parent, so root layout params from the XML are not
        // applied.
        lvHot.addHeaderView(getLayoutInflater().inflate(R.layout.novel_hot_header, null));

        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvArticleName = (TextView) findViewById(R.id.tv_ArticleName);
        tvAuthorName = (TextView) findViewById(R.id.tv_authorName);
        tvContentType = (TextView) findViewById(R.id.tv_ContentType);
        tvTuijian = (TextView) findViewById(R.id.tv_Tuijian);
        tvShoucang = (TextView) findViewById(R.id.tv_Shoucang);
        tvHits = (TextView) findViewById(R.id.tv_Hits);
        tvIntro = (TextView) findViewById(R.id.tv_Intro);
        tvOtherArticle = (TextView) findViewById(R.id.tv_other_article);
        lvIntro = (OtherListView) findViewById(R.id.lv_Intro);
        galleryOther = (Gallery) findViewById(R.id.galleryOtherBook);

        // Cookies are read once here; the map is captured by the WebViewClient and the tab
        // listener, so later cookie changes reach those loads only after the activity is
        // recreated.
        final String cookies = SharedHelper.getUserCookies(this);
        final HashMap<String, String> map = new HashMap<>();
        map.put("User-Agent", "Android");
        map.put("cookie", cookies);

        nWebView = (WebView) findViewById(R.id.wv_Comments);
        // Kept hidden until the comments tab is chosen, yet loaded right away below so the page
        // can be ready when shown.
        nWebView.setVisibility(View.GONE);
        nWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = nWebView.getSettings();

        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Returning true stops the WebView's own navigation; each link is reloaded by hand so that
        // only comment-host URLs get the User-Agent and cookie headers, and pages on other hosts
        // load without them.
        nWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isCommentHost(url)) {
                    view.loadUrl(url, map);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // Initial load with headers; the tab listener repeats this load every time the comments
        // tab is chosen.
        nWebView.loadUrl(COMMENT_URL + aid, map);

        btnMulu = (TextView) findViewById(R.id.btn_Mulu);
        btnMulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blue color marks the button as pressed; it is not reset on this screen.
                btnMulu.setTextColor(Color.rgb(0, 144, 214));
                // 目录
                Intent intent = new Intent(NovelActivity.this, ChapterActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("articleName", articleName);
                intent.putExtra("authorName", authorName);
                intent.putExtra("intro", articleIntro);
                NovelActivity.this.startActivity(intent);
            }
        });

        btnTuijian = (TextView) findViewById(R.id.btn_Tuijian);
        btnTuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTuijian.setTextColor(Color.rgb(0, 144, 214));
                // 推荐
                new Thread() {
                    public void run() {
                        String tjCookies = SharedHelper.getUserCookies(NovelActivity.this);
                        String tjData = NetOperator.addTuijian(aid, tjCookies);
                        if (NetOperator.dataIsNormal(tjData)) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("data", tjData);
                            msg.setData(b);
                            msg.what = 2;
                            novelHandler.sendMessage(msg);
                        } else {
                            novelHandler.sendEmptyMessage(4);
                        }
                    }
                }.start();
            }
        });

        btnRead = (TextView) findViewById(R.id.btn_Read);
        // The label changes to continue reading whenever the stored chapter index is anything
        // other than 1.
        final int last_cindex = LocalOperator.getLastReadCindex(this, (int) aid);
        if (last_cindex != 1) {
            btnRead.setText("继续阅读");
        }
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Red marks the tap; unlike the recommend and favorite buttons, no handler message
                // resets it.
                btnRead.setTextColor(Color.rgb(255, 0, 0));
                // 开始阅读:新开一页，进入最后阅读章节
                SharedHelper.setGoToRead(NovelActivity.this, false);
                int lastreadcid = LocalOperator.getLastReadCid(NovelActivity.this, (int) aid);

                Intent intent = new Intent(NovelActivity.this, Content.class);
                intent.putExtra("aid", (int) aid);

                // A positive last-read cid is sent alone. Otherwise firstCid plus cindex
                // firstIndex is sent. For example, with no history and the data not yet loaded,
                // the intent carries cid 0 and cindex 1.
                if (lastreadcid > 0) {
                    intent.putExtra("cid", lastreadcid);
                } else {
                    intent.putExtra("cid", firstCid);
                    intent.putExtra("cindex", firstIndex);
                }
                intent.putExtra("articleName", articleName);
                intent.putExtra("authorName", authorName);
                intent.putExtra("intro", articleIntro);
                intent.putExtra("chapterName", "");
                NovelActivity.this.startActivity(intent);

            }
        });

        btnShoucang = (TextView) findViewById(R.id.btn_Shoucang);
        btnShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnShoucang.setTextColor(Color.rgb(0, 144, 214));
                // 收藏
                new Thread() {
                    public void run() {
                        String scCookies = SharedHelper.getUserCookies(NovelActivity.this);
                        String scData = NetOperator.addFavorite(aid, scCookies);
                        if (NetOperator.dataIsNormal(scData)) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("data", scData);
                            msg.setData(b);
                            msg.what = 3;
                            novelHandler.sendMessage(msg);
                        } else {
                            novelHandler.sendEmptyMessage(4);
                        }
                    }
                }.start();
            }
        });

        RadioGroup rg = (RadioGroup) findViewById(R.id.rgIntro);
        // Any checked id other than rdoIntro counts as the comments tab, which reloads the comment
        // page each time it is selected.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rdoGroup, int checkedId) {
                if (checkedId == R.id.rdoIntro) {
                    nWebView.setVisibility(View.GONE);
                    lvIntro.setVisibility(View.VISIBLE);
                } else {
                    nWebView.loadUrl(COMMENT_URL + aid, map);
                    nWebView.setVisibility(View.VISIBLE);
                    lvIntro.setVisibility(View.GONE);
                }
            }
        });

        Button btnBack = (Button) findViewById(R.id.btn_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnHome = (Button) findViewById(R.id.btn_Home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 书城
                Intent intent = new Intent(NovelActivity.this, MainActivity.class);
                intent.putExtra("item", 1);
                NovelActivity.this.startActivity(intent);
                // Finishing after starting MainActivity keeps this detail screen off the back
                // stack.
                finish();
            }
        });
        // 刷新底部TAB栏
        rg_bottom = (RadioGroup) findViewById(R.id.rg_page_bottom);
        // The bottom bar child at index 1 is highlighted on entry as the current tab; its button
        // id is looked up again through findViewById.
        RadioButton rb = (RadioButton) findViewById(rg_bottom.getChildAt(1).getId());
        rb.setTextColor(getResources().getColor(R.color.cc222_blue));
        rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each tab opens MainActivity with its "item" index from 0 to 3 and finishes this
                // activity; an unknown id only recolors the buttons.
                if (checkedId == R.id.rbtn_recent_read) {
                    // 最近阅读
                    Intent intent = new Intent(NovelActivity.this, MainActivity.class);
                    intent.putExtra("item", 0);
                    NovelActivity.this.startActivity(intent);
                    finish();
                } else if (checkedId == R.id.rbtn_bookstore) {
                    // 书城
                    Intent intent = new Intent(NovelActivity.this, MainActivity.class);
                    intent.putExtra("item", 1);
                    NovelActivity.this.startActivity(intent);
                    finish();
                } else if (checkedId == R.id.rbtn_myfavorite) {
                    // 我的收藏
                    Intent intent = new Intent(NovelActivity.this, MainActivity.class);
                    intent.putExtra("item", 2);
                    NovelActivity.this.startActivity(intent);
                    finish();
                } else if (checkedId == R.id.rbtn_ucenter) {
                    // 用户中心
                    Intent intent = new Intent(NovelActivity.this, MainActivity.class);
                    intent.putExtra("item", 3);
                    NovelActivity.this.startActivity(intent);
                    finish();
                }

                // Runs even after finish(), since the views live until destruction; the checked
                // child turns blue and every other child turns black.
                for (int i = 0; i < rg_bottom.getChildCount(); i++) {
                    int gcid = rg_bottom.getChildAt(i).getId();
                    if (gcid == checkedId) {
                        ((RadioButton) findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_blue));
                    } else {
                        ((RadioButton) findViewById(rg_bottom.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_black));
                    }
                }
            }
        });

        // 加载书籍详情
        new Thread() {
            public void run() {
                // The constant 1 is passed through to NetOperator unchanged; a reply that passes
                // dataIsNormal travels as message 1 under "noveldata", anything else as message 4.
                String data = NetOperator.getNovelData(NovelActivity.this, 1,
                        aid);
                if (NetOperator.dataIsNormal(data)) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("noveldata", data);
                    msg.setData(b);
                    msg.what = 1;
                    novelHandler.sendMessage(msg);
                } else {
                    novelHandler.sendEmptyMessage(4);
                }
            }
        }.start();

    }

    private static boolean isCommentHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(COMMENT_URL).getHost());
    }

    //载入封面图片
    private void loadCoverImg(long aid) {
        // The cover URL is built only from the book id; no other parameters are added.
        String imageUrl = "http://bookimg.bookapp.example/bookimg/" + aid + ".jpg!80";
        ivCover = (ImageView) findViewById(R.id.iv_coverimg);
        // If the loader hands back a bitmap at once it is set below; otherwise the callback sets
        // it later on the ImageView passed in.
        Bitmap bitmap = asyncImageLoader.loadBitmap(ivCover, imageUrl,
                new AsyncImageLoader.ImageCallBack() {
                    // 接口回调
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
        if (bitmap != null) {
            ivCover.setImageBitmap(bitmap);
        }
    }

    // 显示对话框
    private void showMssage(String msg) {
        // The message goes into the dialog title, not its body; the single button only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Static with a weak reference, so queued messages from worker threads do not keep a closed
     * activity alive.
     */
    static class NovelHandler extends Handler {
        WeakReference<NovelActivity> nActivity;

        NovelHandler(NovelActivity activity) {
            nActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NovelActivity novelActivity = nActivity.get();
            // Messages for a collected or finishing activity are dropped, so no view is touched
            // after the screen goes away.
            if (novelActivity == null || novelActivity.isFinishing()) return;
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    String pageData = b.getString("noveldata");
                    // A null related list is rewritten to an empty array so getJSONArray does not
                    // throw; only the exact text with no spaces around the colon is matched.
                    pageData = pageData.replace("\"Otherarticle\":null",
                            "\"Otherarticle\":[]");
                    try {
                        JSONObject jsonObject = new JSONObject(pageData);

                        // 基本信息
                        novelActivity.articleName = jsonObject.getString("Name");
                        novelActivity.authorName = jsonObject.getString("AuthorName");
                        novelActivity.articleIntro = jsonObject.getString("Intro");
                        novelActivity.tvTopTitle.setText(novelActivity.articleName);
                        novelActivity.tvArticleName.setText(novelActivity.articleName);
                        novelActivity.tvAuthorName.setText("作者: "
                                + novelActivity.authorName);
                        novelActivity.tvContentType.setText("状态: "
                                + jsonObject.getString("AStatus"));
                        novelActivity.tvTuijian.setText("推荐: "
                                + jsonObject.getString("Tj"));
                        novelActivity.tvShoucang.setText("收藏: "
                                + jsonObject.getString("Sc"));
                        novelActivity.tvHits.setText("点击量: "
                                + jsonObject.getString("ViewCount"));
                        novelActivity.tvIntro.setText(novelActivity.articleIntro);
                        // This becomes the fallback chapter for the read button when LocalOperator
                        // has no last-read cid.
                        novelActivity.firstCid = jsonObject.getInt("FirstCid");

                        // 其他书籍
                        JSONArray otherbook = jsonObject
                                .getJSONArray("Otherarticle");
                        ArrayList<Article> listother = new ArrayList<>();
                        // Only the id and name are kept for each related book; the other three
                        // Article fields are empty strings.
                        for (int i = 0; i < otherbook.length(); i++) {
                            JSONObject obj = otherbook.getJSONObject(i);
                            listother.add(new Article(obj.getInt("id"), obj
                                    .getString("Name"), "", "", ""));
                        }

                        // With no related books only the label is hidden; the gallery keeps no
                        // adapter and no click listener.
                        if (listother.size() == 0) {
                            novelActivity.tvOtherArticle.setVisibility(View.GONE);
                        } else {
                            novelActivity.otherAdapter = new NovelOtherAdapter(
                                    novelActivity, listother);
                            novelActivity.galleryOther.setAdapter(novelActivity.otherAdapter);

                            novelActivity.galleryOther
                                    .setOnItemClickListener(new Gallery.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> adapterView, View view,
                                                final int position, long id) {
                                            Intent intent = new Intent(novelActivity,
                                                    NovelActivity.class);
                                            // The row id reported by the gallery is passed as the
                                            // next book's aid, and finish() replaces this screen
                                            // with the new detail page.
                                            intent.putExtra("aid", id);
                                            novelActivity.startActivity(intent);
                                            novelActivity.finish();
                                        }
                                    });
                            // 默认选中中间一项
                            novelActivity.galleryOther.setSelection(((listother.size() + 1) / 2) - 1);
                        }

                        // Unlike Otherarticle, a null or missing "Tuijian" is not rewritten, so it
                        // throws and ends in message 4.
                        JSONArray tuijian = jsonObject.getJSONArray("Tuijian");
                        ArrayList<ArticleChannel> listHot = new ArrayList<>();
                        for (int i = 0; i < tuijian.length(); i++) {
                            JSONObject obj = tuijian.getJSONObject(i);
                            listHot.add(new ArticleChannel(obj.getInt("id"), obj
                                    .getString("Name"), obj.getString("authorName"),
                                    obj.getString("content"), obj.getString("image"),
                                    false, obj.getInt("userShoucang"), obj
                                    .getInt("UserTuijian"), obj
                                    .getInt("commentCount"), obj.getInt("viewcount")));
                        }

                        // 推荐书籍
                        novelActivity.hotAdapter = new NovelHotAdapter(novelActivity, listHot);
                        novelActivity.lvHot.setAdapter(novelActivity.hotAdapter);
                        // Same relaunch as the gallery; the id comes from OtherListView's own
                        // listener rather than from AdapterView.
                        novelActivity.lvHot.setOnItemClickListener(new OtherListView.myOnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view,
                                                    int position, long id) {
                                Intent intent = new Intent(novelActivity,
                                        NovelActivity.class);
                                intent.putExtra("aid", id);
                                novelActivity.startActivity(intent);
                                novelActivity.finish();
                            }
                        });

                        // 统计打开书籍
                        StatService.onEvent(novelActivity, "openednovel", novelActivity.articleName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendEmptyMessage(4);
                    }
                    // Sent on both the success path and the failure path so the loading dialog
                    // always closes after message 1.
                    sendEmptyMessage(11);
                    break;
                case 2:
                    // 推荐
                    String tjData = b.getString("data");
                    try {
                        JSONObject jsonObject = new JSONObject(tjData);
                        // The server reply must hold a boolean "Result"; when it is false,
                        // "ErrorMsg" is shown, and if either key is missing the generic network
                        // error is shown.
                        if (jsonObject.getBoolean("Result")) {
                            novelActivity.showMssage("推荐成功！");
                        } else {
                            novelActivity.showMssage(jsonObject.getString("ErrorMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        novelActivity.showMssage("网络未正常连接或存在异常！");
                    }
                    // Resets the button from the pressed blue to near-black once a reply has been
                    // handled, whatever the outcome.
                    novelActivity.btnTuijian.setTextColor(Color.rgb(17, 17, 17));
                    break;
                case 3:
                    // 收藏
                    String scData = b.getString("data");
                    try {
                        JSONObject jsonObject = new JSONObject(scData);
                        if (jsonObject.getBoolean("Result")) {
                            novelActivity.showMssage("收藏成功！");
                        } else {
                            novelActivity.showMssage(jsonObject.getString("ErrorMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        novelActivity.showMssage("网络未正常连接或存在异常！");
                    }
                    // Same reset for the favorite button after its reply.
                    novelActivity.btnShoucang.setTextColor(Color.rgb(17, 17, 17));
                    break;
                case 4:
                    // Closes the loading dialog before the error dialog appears, for every failed
                    // request including recommend and favorite.
                    sendEmptyMessage(11);
                    novelActivity.showMssage("网络未正常连接或存在异常！");
                    break;
                case 11: // 关闭进度条
                    if (novelActivity.mDialog != null) {
                        novelActivity.mDialog.dismiss();
                    }
                    break;
                // Toggles the loading state: a showing dialog is dismissed; otherwise a fresh
                // LoadingDialog replaces the old one and is shown. Nothing happens while mDialog
                // is null.
                case 12: // 切换进度条显示
                    if (novelActivity.mDialog != null) {
                        if (novelActivity.mDialog.isShowing()) {
                            novelActivity.mDialog.dismiss();
                        } else {
                            novelActivity.mDialog = new LoadingDialog(novelActivity,
                                    R.style.LoadingDialog);
                            novelActivity.mDialog.show();
                        }
                    }
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog from outliving its window when the activity is
        // destroyed mid-load.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        StatService.onPageStart(this, getString(R.string.app_name) + " " + getClass().getName().replace("com.cc222.book.reader.", ""));
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        StatService.onPageEnd(this, getString(R.string.app_name) + " " + getClass().getName().replace("com.cc222.book.reader.", ""));
    }
}
