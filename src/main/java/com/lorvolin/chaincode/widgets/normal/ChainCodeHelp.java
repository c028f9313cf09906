/*
 * Full-screen help dialog that decorates question-and-answer text already in its layout. onCreate
 * puts a coloured "Q1：" to "Q5：" label in front of the five questions and "A1", "A3" to "A5"
 * labels in front of four answers, using Html.fromHtml. The answer in one_help and the closing
 * text get no label. Instead, insertImageForText places an inline icon inside them. The back
 * button only dismisses the dialog.
 */
package com.lorvolin.chaincode.widgets.normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

public class ChainCodeHelp extends Dialog{

    /**
     * Kept so the ImageSpan can load its drawable resource.
     */
    private Context mCotnext;

    public ChainCodeHelp(Context mCotnext) {
        super(mCotnext, R.style.Dialog_Fullscreen);
        this.mCotnext=mCotnext;
    }

    /**
     * Wraps the text in a SpannableStringBuilder and lets an ImageSpan cover exactly one character
     * at gePos, so the icon is drawn in that character's place. gePos must be in range or setSpan
     * throws IndexOutOfBoundsException.
     */
    private void insertImageForText(String text,TextView textView,int gePos,boolean isNeedSpan){
        SpannableStringBuilder builder=new SpannableStringBuilder(text);
        builder.setSpan(new ImageSpan(mCotnext,R.drawable.chain__bottom_code_icon),gePos,gePos+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isNeedSpan) {
            // Colours characters 0 to 2, so the text needs at least three characters when
            // isNeedSpan is true.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00affe")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chain_code_help);
        findViewById(R.id.iv_title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title0=(TextView)findViewById(R.id.help_title_zero);
        // The layout text is added after the label and parsed as HTML too, so any markup-like
        // characters in it are interpreted rather than shown.
        title0.setText(Html.fromHtml("<font color='#00affe'>Q</font><font color='#00affe'>1：</font>"+title0.getText().toString()));
        TextView title1=(TextView)findViewById(R.id.help_title_one);
        title1.setText(Html.fromHtml("<font color='#00affe'>Q</font><font color='#00affe'>2：</font>"+title1.getText().toString()));
        TextView title2=(TextView)findViewById(R.id.help_title_two);
        title2.setText(Html.fromHtml("<font color='#00affe'>Q</font><font color='#00affe'>3：</font>"+title2.getText().toString()));
        TextView title3=(TextView)findViewById(R.id.help_title_three);
        title3.setText(Html.fromHtml("<font color='#00affe'>Q</font><font color='#00affe'>4：</font>"+title3.getText().toString()));
        TextView title4=(TextView)findViewById(R.id.help_title_for);
        title4.setText(Html.fromHtml("<font color='#00affe'>Q</font><font color='#00affe'>5：</font>"+title4.getText().toString()));
        TextView text0=(TextView)findViewById(R.id.one_help_zero);
        text0.setText(Html.fromHtml("<font color='#00affe'>A</font><font color='#00affe'>1：</font>"+text0.getText().toString()));
        TextView text2=(TextView)findViewById(R.id.help_text_two);
        text2.setText(Html.fromHtml("<font color='#00affe'>A</font><font color='#00affe'>3：</font>"+text2.getText().toString()));
        TextView text3=(TextView)findViewById(R.id.help_text_three);
        text3.setText(Html.fromHtml("<font color='#00affe'>A</font><font color='#00affe'>4：</font>"+text3.getText().toString()));
        TextView text4=(TextView)findViewById(R.id.help_text_for);
        text4.setText(Html.fromHtml("<font color='#00affe'>A</font><font color='#00affe'>5：</font>"+text4.getText().toString()));
        TextView text1=(TextView)findViewById(R.id.one_help);
        // Puts the icon in place of the character at index 43 and colours the first three
        // characters. The text must have at least 44 characters.
        insertImageForText(text1.getText().toString(),text1,43,true);
        TextView textEnd=(TextView)findViewById(R.id.help_end_txt);
        // Counts the icon position from the end. For example, a 50-character text puts the icon at
        // index 37. The text needs at least 13 characters.
        insertImageForText(textEnd.getText().toString(),textEnd,textEnd.getText().toString().length()-13,false);
    }
}
