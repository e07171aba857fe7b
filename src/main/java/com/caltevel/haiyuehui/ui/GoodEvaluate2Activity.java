/*
 * Lets the user rate one purchased good, write a comment and attach up to three photos. The
 * GoodInfo passed in the Intent fills the header. A grid adapter is backed by a path list that
 * starts with the placeholder iv_tag, and tapping that placeholder while it is the last cell opens
 * a camera-or-gallery sheet. onActivityResult copies the returned image to a new file, and
 * addPathtoList puts it at the front and trims the list to three entries. The title bar's right
 * button runs submitEvalaute. It posts the order and goods fields, the rating, the comment and
 * each chosen image file, then finishes with RESULT_OK on success.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.core.framework.util.IOSDialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GridViewIVAapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.utils.ImageUtil;
import com.caltevel.haiyuehui.view.ReGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class GoodEvaluate2Activity extends BaseActivity {

    private ImageView mImageView;    //图片
    private TextView mGoodNameTv;    //商品名称
    private RatingBar mRatingBar;    //评价级别
    private TextView mGradeTv;    //具体评分
    private EditText mContentEdt;    //商品评价信息
    private ReGridView mGridView;    //可添加的图片网格
    /**
     * Holds image paths followed by the placeholder entry until three photos are chosen, at which
     * point the placeholder is trimmed off.
     */
    private List<String> mPathList;    //选择的图片列表
    private String mFilePath;
    private GridViewIVAapter mGridViewIVAapter;

    private GoodInfo mGoodInfo;
    /**
     * Stays null until the rating bar reports a change, and is sent as-is on submit.
     */
    private String score;


    /**
     * Marks the add-image cell; the grid click check compares against the literal "defalut", so
     * the two must stay equal.
     */
    public static String iv_tag = "defalut";
    /**
     * Request codes that route onActivityResult to the camera or gallery branch.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int TAKE_PICTURE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_goodevaluate2);
        setTitleTextRightText("", "商品评价", "确定", true);

        initView();
        // initView must come first, because initData sets the adapter on mGridView.
        initData();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        submitEvalaute();
    }

    private void initData() {
        mGoodInfo = (GoodInfo) getIntent().getSerializableExtra("GoodInfo");

        mPathList = new ArrayList<String>();
        // The list starts with only the placeholder, so the grid opens with a single add cell.
        mPathList.add(iv_tag);

        mGridViewIVAapter = new GridViewIVAapter(this, mPathList);
        mGridView.setAdapter(mGridViewIVAapter);


        if (TextUtils.isEmpty(mGoodInfo.goods_image_url)) {
            mImageView.setImageResource(R.drawable.img_list_default);
        } else {
            Image13lLoader.getInstance().loadImage(mGoodInfo.goods_image_url, mImageView);
        }

        if (!TextUtils.isEmpty(mGoodInfo.goods_name)) {
            mGoodNameTv.setText(mGoodInfo.goods_name);
        }
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.goodEvaluate2_iv);
        mGoodNameTv = (TextView) findViewById(R.id.goodEvaluate2_nameTv);
        mRatingBar = (RatingBar) findViewById(R.id.goodEvaluate2_ratingBar);
        mGradeTv = (TextView) findViewById(R.id.goodEvaluate2_gradeTv);
        mContentEdt = (EditText) findViewById(R.id.goodEvaluate2_contentEdt);
        mGridView = (ReGridView) findViewById(R.id.goodEvaluate2_ivGridview);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of 4.5 displays "4.5分" and stores "4.5" as the score.
                mGradeTv.setText(rating + "分");
                score = String.valueOf(rating);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 只有点击最后的添加占位项时才选择图片
                if (mGridViewIVAapter.getmList().size() - 1 == position && mGridViewIVAapter.getmList().get(position).equals("defalut")) {
                    showIconDialog();
                }
            }
        });

    }

    /**
     * 选择图片提示框
     */
    private void showIconDialog() {
        new IOSDialogUtil(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("拍照", IOSDialogUtil.SheetItemColor.Black,
                new IOSDialogUtil.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera output directory is created before the capture intent is
                        // sent.
                        File file = new File(ImageUtil.filePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // 调用摄像头的
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to the fixed file 123.jpg, so each capture overwrites
                        // the previous one.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
                        startActivityForResult(intent, TAKE_PHOTO);

                    }
                }).addSheetItem("本地获取", IOSDialogUtil.SheetItemColor.Black,
                new IOSDialogUtil.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, TAKE_PICTURE);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, or external storage that is not mounted, leave the grid unchanged.
        if (resultCode != RESULT_OK || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO: {
                // Reads back the fixed capture file and copies it to a file named after the
                // current time in milliseconds, so later captures do not overwrite chosen photos.
                mFilePath = ImageUtil.filePath + "123.jpg";

                mFilePath = ImageUtil.bitmap2File(mFilePath, new Date().getTime() + ".jpg");

                File file = new File(mFilePath);
                if (!file.exists()) {
                    Toast.makeText(this, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    return;
                }

                addPathtoList(mFilePath);

                break;
            }
            case TAKE_PICTURE:
                // The gallery returns a content Uri, which is resolved to a file path before the
                // existence check.
                Uri imageUri = data.getData();
                String imagePath = ImageUtil.getImageAbsolutePath(this,
                        imageUri);

                File file = new File(imagePath);
                if (!file.exists()) {
                    Toast.makeText(this, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The picked image is copied to a new file, and that copy's path is stored instead
                // of the gallery path.
                mFilePath = ImageUtil.bitmap2File(imagePath, new Date().getTime() + ".jpg");

                addPathtoList(mFilePath);
                break;
        }
    }

    /**
     * The new path goes to index 0. An empty path is skipped, but trimming and the refresh still
     * run.
     */
    private void addPathtoList(String path) {
        if (!TextUtils.isEmpty(path)) {
            mGridViewIVAapter.getmList().add(0, path);
        }

        // Trims to three entries. From [a, b, placeholder], adding c gives [c, a, b, placeholder],
        // and removing index 3 drops the placeholder.
        if (mGridViewIVAapter.getmList().size() > 3) {
            mGridViewIVAapter.getmList().remove(3);
        }

        mGridViewIVAapter.notifyDataSetChanged();

    }

    //提交商品评价
    private void submitEvalaute() {
        // Without GoodInfo there is no order to attach the review to, so nothing is sent.
        if (mGoodInfo == null) {
            return;
        }

        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.mParams.put("order_id", mGoodInfo.order_id);
        requester.mParams.put("order_sn", mGoodInfo.order_sn);
        requester.mParams.put("rec_id", mGoodInfo.rec_id);
        requester.mParams.put("goods_id", String.valueOf(mGoodInfo.goods_id));
        requester.mParams.put("goods_name", mGoodInfo.goods_name);
        requester.mParams.put("goods_price", mGoodInfo.goods_price);
        requester.mParams.put("score", score);
        requester.mParams.put("comment", mContentEdt.getText().toString());
        requester.mParams.put("store_id", mGoodInfo.store_id);
        requester.mParams.put("store_name", mGoodInfo.store_name);
        // The buyer id is sent under the key "buy_id".
        requester.mParams.put("buy_id", mGoodInfo.buyer_id);
        // 去掉添加图片的占位项，只上传已选图片. It is cut from a copy, so the grid keeps its add cell
        // when a failed submit is tried again.
        List<String> images = new ArrayList<String>(mGridViewIVAapter.getmList());
        // remove(Object) drops the first matching entry, and the list holds at most one
        // placeholder.
        if (images.contains(iv_tag)) {
            images.remove(iv_tag);
        }
        // Image keys start at 1, so two photos are sent as image1 and image2, each as a File.
        for (int i = 1; i < images.size() + 1; i++) {
            requester.mParams.put("image" + i, new File(images.get(i - 1)));
        }

        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_evaluate, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String result) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject res = new JSONObject(result);
                    if (res != null && res.getString("status").equals("0")) {
                        Toast.makeText(GoodEvaluate2Activity.this, "评价成功！", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the caller the review was accepted before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Shows the server's message, or "评价失败" when it is empty.
                        Toast.makeText(GoodEvaluate2Activity.this, TextUtils.isEmpty(res.getString("message")) ? "评价失败" : res.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparseable reply is reported as a failed review, and the screen stays
                    // open for another try.
                    Toast.makeText(GoodEvaluate2Activity.this, "评价失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, requester);
    }

}
