/*
 * Shows one favorite's full-size image, received as the parcelable "data" extra from the favorites
 * grid. initData hands url_img and the image view to NetworkAccess. The callback switches among
 * the loading, error and detail layouts according to the load status. The retry button reruns the
 * same load.
 */
package com.gartelin.onepicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartelin.onepicture.bean.ColumnItemDetail;
import com.gartelin.onepicture.http.InterfaceUtil;
import com.gartelin.onepicture.http.NetworkAccess;
import com.gartelin.yitu.saveimage.SaveImageHelper;
import com.gartelin.yitu.R;

public class FavoriteDetailActivity extends Activity implements View.OnClickListener {
    private View detail_layout, loading_view, error_view, net_error_view;
    private ImageView image, back;
    private Button try_again;
    private Activity ac;
    private ColumnItemDetail data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        // initData dereferences this right away, so the starting intent must carry the "data"
        // extra.
        data = getIntent().getParcelableExtra("data");
        setContentView(R.layout.favorite_detail_layout);

        detail_layout = findViewById(R.id.detail_layout);
        loading_view = findViewById(R.id.loading_layout);
        error_view = findViewById(R.id.error_layout);
        net_error_view = findViewById(R.id.net_error_layout);
        image = (ImageView) findViewById(R.id.image);
        back = (ImageView) findViewById(R.id.back);
        try_again = (Button) findViewById(R.id.try_again);

        back.setOnClickListener(this);
        try_again.setOnClickListener(this);

        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.try_again:
                initData();
                break;

            default:
                break;
        }
    }

    private void initData() {
        String imgUrl = data.url_img;
        InterfaceUtil.ImgCallBack callback = new InterfaceUtil.ImgCallBack() {
            @Override
            public void imgCallBack(boolean hasData, Object loadedImage, InterfaceUtil.ImageStatus imageStatus) {
                // START clears any earlier error and shows the loading layout, so a retry after a
                // failure looks like a fresh load.
                if (imageStatus == InterfaceUtil.ImageStatus.START) {
                    error_view.setVisibility(View.GONE);
                    loading_view.setVisibility(View.VISIBLE);
                    detail_layout.setVisibility(View.GONE);
                } else if (imageStatus == InterfaceUtil.ImageStatus.FAIL
                        || imageStatus == InterfaceUtil.ImageStatus.CANCEL) {
                    loading_view.setVisibility(View.GONE);
                    detail_layout.setVisibility(View.GONE);
                    error_view.setVisibility(View.VISIBLE);
                } else {
                    error_view.setVisibility(View.GONE);
                    loading_view.setVisibility(View.GONE);
                    detail_layout.setVisibility(View.VISIBLE);
                    if (!hasData) {
                        // The cache key is the file name between the last '/' and the last '.': a
                        // URL ending in "/abc.jpg" gives "abc".
                        Bitmap bm = SaveImageHelper.getBitmapFromCache(imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
                                imgUrl.lastIndexOf(".")));
                        if (bm != null) {
                            image.setImageBitmap(bm);
                        } else {
                            // The load reported no data and the cache has no bitmap, so this
                            // falls back to the error view with a toast.
                            loading_view.setVisibility(View.GONE);
                            detail_layout.setVisibility(View.GONE);
                            error_view.setVisibility(View.VISIBLE);
                            Toast.makeText(ac, "无法读取图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        // The callback only switches layouts and tries the cache; the image view goes to
        // NetworkAccess along with it.
        NetworkAccess.getInstance(ac).imageLoad(imgUrl, image, callback);
    }
}
