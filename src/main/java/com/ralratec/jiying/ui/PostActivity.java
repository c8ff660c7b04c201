/*
 * Composes a photo post before it is saved as a draft. The image path and any initial tags come
 * from the launching intent, and a tag held on App is appended. Tags are deduplicated by id and
 * written into the note field as picture spans ahead of the typed text. Tapping @ opens
 * SearchTagActivity for a result, and a returned tag is added and the field rebuilt. The right
 * title button stores the image path, tag ids, note text without tags and the three share switches
 * in preferences, then opens MainActivity.
 */
package com.ralratec.jiying.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;

import com.common.util.ImageLoaderUtils;
import com.customview.CommonTitleBar;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.TagTopic;
import com.ralratec.jiying.logic.App;
import com.ralratec.jiying.logic.BaseActivity;
import com.ralratec.jiying.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PostActivity extends BaseActivity {

    @InjectView(R.id.iv_thumbnail)
    ImageView iv_thumbnail;  //封面
    @InjectView(R.id.iv_at)
    ImageView iv_at;  //@
    @InjectView(R.id.iv_expression)
    ImageView iv_expression;  //表情
    @InjectView(R.id.et_content)
    EditText et_content;  //备注
    @InjectView(R.id.wheckBox_wx_circle)
    CheckBox tg_wx_circle;   //同步到微信朋友圈
    @InjectView(R.id.wheckBox_wb)
    CheckBox tg_wb;   //同步到微博
    @InjectView(R.id.wheckBox_zone)
    CheckBox tg_zone;   //同步到ＱＱ空间
    CommonTitleBar titleBar;

    String imageUri;  //拍照图片路径
    /**
     * Shared by the rebuild, the delete-key listener, onActivityResult and the save button; its
     * order decides the order of the tag spans.
     */
    List<TagTopic> tags;//标签类似话题

    /**
     * Overwritten with the editor text when @ is tapped, so a rebuild after a search keeps what
     * the user typed and places new tags after the ones already there.
     */
    String tmp = " ";//开头为一个空格，标签从下标1开始插入
    /**
     * Both are matched in onActivityResult; 0 is the result code SearchTagActivity sets when it
     * returns a tag.
     */
    int requestCode = 100;
    int resultCode = 0;


    @Override
    protected void findViewById() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_layout);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_post);
    }

    @Override
    protected void processLogic() {
        setValue();

        initPlatform();
    }


    /**
     * A missing tag list becomes an empty list, so later loops never see null; App's current tag,
     * when set, is appended and may duplicate one from the intent until filterTags runs inside
     * setTextValue.
     */
    private void setValue() {
        imageUri = getIntent().getStringExtra("imageUri");
        tags = (List<TagTopic>) getIntent().getSerializableExtra("tags");
        if (tags == null) {
            tags = new ArrayList<TagTopic>();
        }
        if (App.getApp().tagTopic != null) {
            tags.add(App.getApp().tagTopic);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri, null);
        ImageLoaderUtils.displayLocalImage(imageUri, iv_thumbnail, null);


        setTextValue();
    }

    /**
     * The first pass reads only the size, and the second decodes with the larger of the two
     * integer ratios as inSampleSize. For a 4000 by 3000 file and a 800 by 600 target both ratios
     * are 5; a source smaller than the target gives 0, which decodes at full size. Both targets
     * must be non-zero or the division throws.
     */
    public static Bitmap loadBitmap(String imgpath, int adjust_width, int adjust_height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //只读取图片尺寸
        BitmapFactory.decodeFile(imgpath, opts);
        // 计算缩放比
        int scale_w = opts.outWidth / adjust_width; //宽度缩放比
        int scale_h = opts.outHeight / adjust_height; //高度缩放比
        // 取宽高缩放比中较大者
        int scale = scale_w > scale_h ? scale_w : scale_h;
        opts.inSampleSize = scale; //采样率（越大，图片越小）
        opts.inJustDecodeBounds = false; //这里一定要将其设置回false，因为之前我们将其设置成了true,要解析出Bitmap对象，就必须将其设置为false
        return BitmapFactory.decodeFile(imgpath, opts);
    }

    /**
     * 去除重复标签
     */
    void filterTags() {
        // Keeps the first tag for each id and removes later ones in place; i-- makes the loop
        // revisit the slot a removal shifted into. Ids A, B, A, B end as A, B.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < tags.size(); i++) { //去除重复标签
            String id = tags.get(i).id;
            if (ids.contains(id)) {
                tags.remove(i);
                i--;
            } else {
                ids.add(id);
            }
        }
    }

    /**
     * Each tag's text goes into tmp at a running index that starts after the leading space and
     * advances by the tag's length even when the text is already there, so tags stay laid out one
     * after another. Each non-blank tag then gets an image span at the same offsets: tag texts of
     * lengths 3 and 4 give spans 1 to 4 and 4 to 8, and text after them stays plain.
     */
    void setTextValue() {
        filterTags();
        int index = 1;
        for (TagTopic tagTopic : tags) {
            if (!tmp.contains(tagTopic.toStringWithTagFlag())) { //标签没有重复
                StringBuffer sb = new StringBuffer(tmp);
                tmp = sb.insert(index, tagTopic.toStringWithTagFlag()).toString();
                tmp = tmp.replace("\n", "");
            }

            index += tagTopic.toStringWithTagFlag().length();
        }


        SpannableString ss = new SpannableString(tmp);
        if (tags != null && !tags.isEmpty()) {
            int totalTagSize = 1; //head blank
            for (TagTopic tag : tags) {
                String name = tag.toStringWithTagFlag();
                name.replace("\n", "");
                if (totalTagSize == 1)
                    name = name.replace("\n", "");
                if (name != null && name.trim().length() > 0) {
                    final Bitmap bmp = ImageUtils.getNameBitmap_blue(this, name, et_content.getTextSize());
                    // The tag image sits on the text baseline.
                    DynamicDrawableSpan dynamicDrawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                        @Override
                        public Drawable getDrawable() {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                            // Bounds are needed because the span measures and draws the drawable
                            // by its bounds; without them the tag would take no space.
                            drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                            return drawable;
                        }
                    };
                    ss.setSpan(dynamicDrawableSpan, totalTagSize, name.length() + totalTagSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalTagSize += name.length();
                }
            }
        }
        et_content.setText(ss);
        et_content.setSelection(et_content.getText().length());  //光标置于结尾
    }


    private void initPlatform() {

        tg_wx_circle.setChecked(sp.getBoolean("defaultShare2Wx", false));
        tg_wb.setChecked(sp.getBoolean("defaultShare2Wb", false));
        tg_zone.setChecked(sp.getBoolean("defaultShare2Zone", false));
    }

    @Override
    protected void setListener() {
        //关闭
        titleBar.setLeftBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PostActivity.this.finish();
            }
        });


        iv_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostActivity.this, SearchTagActivity.class);
                startActivityForResult(intent, requestCode);
                // tmp takes the editor text only when it is non-empty, so an empty editor keeps
                // the previous tmp for the rebuild after a returned tag.
                if (!et_content.getText().toString().isEmpty())
                    tmp = et_content.getText().toString();
            }
        });

        iv_expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id is followed by @, so ids x and y give x@y@.
                StringBuilder sb = new StringBuilder();
                if (tags != null && !tags.isEmpty()) {
                    for (TagTopic tag : tags) {
                        sb.append(tag.id + "@");
                    }
                }
                String s = et_content.getText().toString();
                for (int i = 0; i < tags.size(); i++) {
                    String name = tags.get(i).toStringWithTagFlag();
                    if (s.indexOf(name) != -1)
                        s = delete_sub_string(s, name);
                }
                //保存草稿，并跳到主页面
                editor.putString("imageUri", imageUri);
                editor.putString("tags", sb.toString());
                editor.putString("remark", s);
                editor.putBoolean("defaultShare2Wx", tg_wx_circle.isChecked());
                editor.putBoolean("defaultShare2Wb", tg_wb.isChecked());
                editor.putBoolean("defaultShare2Zone", tg_zone.isChecked());
                editor.commit();
                Intent intent = new Intent(PostActivity.this, MainActivity.class);
                intent.putExtra("from", "PostActivity");
                startActivity(intent);
                PostActivity.this.finish();
            }
        });


        et_content.setOnKeyListener(new View.OnKeyListener() {//监听键盘

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Drops tags whose text no longer appears in the editor. The key action is not
                // checked, so this runs on both key down and key up, and returning false lets the
                // editor still perform the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String s = et_content.getText().toString();
                    //删除编辑框中已不存在的标签
                    for (int i = 0; i < tags.size(); i++) {
                        if (!s.contains(tags.get(i).toStringWithTagFlag())) {
                            tags.remove(i);
                            i--;
                        }
                    }

                }
                return false;
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the @ request with code 0 and a tag extra is used. The tag is
        // appended and the field rebuilt, and filterTags drops it again if its id is already
        // present.
        if (requestCode == this.requestCode && resultCode == this.resultCode && data != null && data.getSerializableExtra("tag") != null) {
            TagTopic tagTopic = (TagTopic) data.getSerializableExtra("tag");
            tags.add(tagTopic);
            setTextValue();
        }

    }

    public boolean isAuth() {
        return false;
    }

    /**
     * Removes every occurrence of sub, so removing #t# from ab#t#cd#t# gives abcd; a string
     * without sub comes back unchanged.
     */
    public static String delete_sub_string(String str, String sub) {
        if (str.indexOf(sub) != -1) {
            str = str.replace(sub, "");

        }
        return str;
    }
}
