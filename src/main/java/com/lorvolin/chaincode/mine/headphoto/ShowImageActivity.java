/*
 * Shows the image named by the "imgUrl" intent extra in a MatrixImageView and lets the user
 * replace it: tapping update_text opens TakePhotoActivity with request code TAKE_PHOTO. When that
 * returns data carrying a "userEntity" extra, the new head image URL is shown, saved to
 * SharedPrefsConfig and this screen closes.
 */
package com.lorvolin.chaincode.mine.headphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.BaseActivity;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.multimedia.imageplayer.MatrixImageView;

public class ShowImageActivity extends BaseActivity {


    MatrixImageView matImage;
    String imgUrl;
    TextView updateText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code finishes at once. A TAKE_PHOTO result whose data has no
        // userEntity, such as the "path" result from the send button, leaves this screen open. The
        // result code itself is not checked.
        if (requestCode == TakePhotoActivity.TAKE_PHOTO && data != null) {
            UserEntity userEntity = (UserEntity) data.getSerializableExtra("userEntity");
            if (userEntity != null) {
                //直接设置图片为刚更换的图片
                Glide.with(this)
                        .load(userEntity.getData().getUserHeadImgUrl())
                        .into(matImage);
                //保存修改后的URL
                SharedPrefsConfig.getInstance().setUserHeadImgUrl(userEntity.getData().getUserHeadImgUrl());
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_layout);
        matImage = (MatrixImageView) findViewById(R.id.miv_image_view);
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("imgUrl");
        // showImg needs both matImage and imgUrl, so both are set before it is called.
        showImg();
        updateText = (TextView) findViewById(R.id.update_text);
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowImageActivity.this, TakePhotoActivity.class);
                startActivityForResult(intent, TakePhotoActivity.TAKE_PHOTO);
            }
        });
    }




    /*设置图片*/
    public void showImg() {
        // The placeholder shows while Glide fetches imgUrl.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.media_player_default_audio_bg);
        Glide.with(this)
                .load(imgUrl)
                .apply(options)
                .into(matImage);
    }


}
