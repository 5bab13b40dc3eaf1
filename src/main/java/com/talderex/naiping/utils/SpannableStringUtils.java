/*
 * Builds styled Android SpannableString text for TextViews. getSpannableString and getSpannableStr
 * join several pieces into one string, then walk the same pieces again with a running offset so
 * each piece's span covers only its own characters. The single-effect helpers (underline,
 * strikethrough, subscript, superscript, click, blur, emboss, horizontal scale) all pass their
 * spans to setContentStyle, which stretches every span over the whole text. addContentStyle and
 * addStartEndContentStyle layer more spans onto an existing result, and appendSpan joins finished
 * pieces. Every span uses SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at a span's edges is
 * not styled.
 */
package com.talderex.naiping.utils;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SpannableString的通用设置
 */
public class SpannableStringUtils {
    /**
     * 获得SpannableString
     * @param strs <content,textColor>
     */
    public static SpannableString getSpannableString(LinkedHashMap<String,Integer> strs){
        // A null or empty map gives null, not an empty string, so callers must check the result.
        if(strs == null || strs.size() == 0){
            return null;
        }
        //获得组合字符串
        StringBuilder sb = new StringBuilder();
        // The first pass only builds the combined text, because spans can only be set once the
        // full string exists; LinkedHashMap keeps insertion order, so both passes see the pieces
        // in the same order.
        Iterator<Map.Entry<String, Integer>> iterator = strs.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Integer> next = iterator.next();
            String key = next.getKey();
            // Null keys are skipped in both passes, which keeps the offsets of the two passes in
            // step.
            if(key != null){
                sb.append(key);
            }
        }
        SpannableString spannableString = new SpannableString(sb.toString());
        // Running start offset of the next piece inside the combined string.
        int index = 0;
        //遍历
        Iterator<Map.Entry<String, Integer>> iterator_sub = strs.entrySet().iterator();
        while (iterator_sub.hasNext()){
            Map.Entry<String, Integer> next = iterator_sub.next();
            String key = next.getKey();
            Integer value = next.getValue();
            if(key!=null){
                int start = index;
                int end = start+key.length();
                // Example: {"Hi":red, "there":null} gives "Hithere". "Hi" spans 0..2 in red, while
                // "there" only moves index from 2 to 7 and keeps the TextView's default color.
                // Because map keys are unique, putting the same text twice keeps its first
                // position and takes the later color.
                index = end;
                if(value!=null){
                    // The map value is used directly as an ARGB color int.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(value);
                    spannableString.setSpan(foregroundColorSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * 设置字体的大小和颜色
     * @param s 文字及其大小、颜色
     */
    public static SpannableString getSpannableStr(ArrayList<TextSetting> s) {
        // A null or empty list returns null, like the map-based builder.
        if (s == null || s.size() == 0) {
            return null;
        }
        //拼接字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.size(); i++) {
            TextSetting setting = s.get(i);
            String text = setting.getText();
            if(text!=null){
                sb.append(text);
            }
        }
        // The offsets below count from the start of this combined string.
        SpannableString str = new SpannableString(sb.toString());
        int index = 0;
        for (int i = 0; i < s.size(); i++) {
            TextSetting setting = s.get(i);
            String text = setting.getText();
            // Zero stands for "not set" for both size and color, so a color value of 0 leaves the
            // piece in the default color.
            int textColor = setting.getTextColor();
            int textSize = setting.getTextSize();
            if(text!=null){
                int start = index;
                int end = start+text.length();
                index = end;
                if (textSize != 0) {
                    // The true flag makes the size dip rather than pixels. Example: ("¥",12,0) and
                    // ("99",20,red) give "¥99", with 0..1 at 12dip in the default color and 1..3
                    // at 20dip in red.
                    AbsoluteSizeSpan size = new AbsoluteSizeSpan(textSize, true);
                    str.setSpan(size, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(textColor!=0){
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
                    str.setSpan(foregroundColorSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return str;
    }

    /**
     * One piece of text with its own size and color; the public fields and the setters write the
     * same state.
     */
    public static class TextSetting{
        public String text;
        public int textSize;
        public int textColor;

        public TextSetting() {
        }

        public TextSetting(String text, int textSize, int textColor) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * 给指定文字设置下划线
     */
    public static SpannableString getUnderLineString(String content){
        return getUnderLineString(content,Typeface.NORMAL);
    }

    /**
     * 给指定文字设置下划线
     * @param style Typeface.NORMAL = 0;
     Typeface.BOLD = 1;
     Typeface.ITALIC = 2;
     Typeface.BOLD_ITALIC = 3;
     */
    public static SpannableString getUnderLineString(String content,int style){
        int realStyle = Typeface.NORMAL;
        // Only Typeface styles 0..3 are accepted; for example 5 or -1 falls back to NORMAL.
        if(style >=Typeface.NORMAL && style<=Typeface.BOLD_ITALIC){
            realStyle = style;
        }
        UnderlineSpan underlineSpan = new UnderlineSpan();
        StyleSpan styleSpan = new StyleSpan(realStyle);
        // Both spans cover the whole content; null content becomes an empty string.
        return setContentStyle(content,underlineSpan,styleSpan);
    }

    /**
     * 给指定文字设置删除线
     */
    public static SpannableString getDeleteLineString(String content){
        return getDeleteLineString(content,Typeface.NORMAL);
    }

    /**
     * 给指定文字设置删除线
     * @param style Typeface.NORMAL = 0;
     Typeface.BOLD = 1;
     Typeface.ITALIC = 2;
     Typeface.BOLD_ITALIC = 3;
     */
    public static SpannableString getDeleteLineString(String content,int style){
        int realStyle = Typeface.NORMAL;
        // Same range check as the underline version, with a strikethrough span instead.
        if(style >=Typeface.NORMAL && style<=Typeface.BOLD_ITALIC){
            realStyle = style;
        }
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        StyleSpan styleSpan = new StyleSpan(realStyle);
        return setContentStyle(content,strikethroughSpan,styleSpan);
    }

    /**
     * 给指定的文字一个下标
     * @param underLabelTextSize 大小dp
     */
    public static SpannableString getUnderLabelString(String underLabelContent, int underLabelTextSize){
        //设置不小于1
        if(underLabelTextSize<1){
            // Sizes below 1 are raised to 1 dip, so 0 or a negative value still gives a visible
            // size span.
            underLabelTextSize=1;
        }
        SubscriptSpan subscriptSpan = new SubscriptSpan();
        // The dip size is applied together with the subscript shift over the whole text.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(underLabelTextSize,true);
        return setContentStyle(underLabelContent, subscriptSpan,absoluteSizeSpan);
    }

    /**
     * 给指定的文字一个上标
     * @param underLabelTextSize 大小dp
     */
    public static SpannableString getUpLabelString(String underLabelContent,int underLabelTextSize){
        //设置不小于1
        if(underLabelTextSize<1){
            underLabelTextSize=1;
        }
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        // Mirrors the subscript helper, using a superscript shift.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(underLabelTextSize,true);
        return setContentStyle(underLabelContent, superscriptSpan,absoluteSizeSpan);
    }


    /**
     * 给指定文字一个可点击的span，点击后高亮文字span
     * @param tv 赋值方法
     */
    public static SpannableString getClickString(String clickContent,TextView tv,ClickableSpan clickableSpan){
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. When tv is
        // null the span is still attached, but the caller must set the movement method themselves.
        if(tv!=null){
            //先设置movementMethod方法。
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            //解决点击后文字全部高亮
            tv.setHighlightColor(Color.TRANSPARENT);
        }
        // A null clickableSpan is skipped by setContentStyle, which leaves plain text.
        return setContentStyle(clickContent,clickableSpan);
    }

    /**
     * 给指定文字一个模糊效果，可设置其他效果
     * @param blurContent 内容
     * @param blurMaskFilter BlurMaskFilter.Blur.SOLID 边缘全黑  NORMAL 一般不透明+绘画的原始图像  INNER里面用
     */
    public static SpannableString getBlurString(String blurContent,BlurMaskFilter blurMaskFilter,Object... otherSpans){
        if(blurMaskFilter == null){
            // Default blur radius is 2 with the NORMAL blur style.
            blurMaskFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL);
        }
        SpannableString blurString = setContentStyle(blurContent, new MaskFilterSpan(blurMaskFilter));
        // The mask filter span is attached first, then any extra spans are laid over the full
        // length.
        return addContentStyle(blurString,otherSpans);
    }

    /**
     * 给指定文字一个浮雕效果，可设置其他效果
     */
    public static SpannableString getEmbossString(String embossContent,EmbossMaskFilter emboss,Object... otherSpans){
        if(emboss == null){
            // Default emboss: light direction {1,1,1}, ambient 0.4, specular 6, blur radius 3.5,
            // in EmbossMaskFilter constructor order.
            emboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        }
        SpannableString embossString = setContentStyle(embossContent, new MaskFilterSpan(emboss));
        return addContentStyle(embossString,otherSpans);
    }

    /**
     * 让文字变长或变短，或者保持文字比例不变(有的时候 文字未占满单位 需设置匹配单位 那么强制占满了)
     * @param proportion 长(>1) 短(<1) 相等(1)
     */
    public static SpannableString getScaleXString(String scaleXContent,float proportion){
        // The proportion is passed on unchecked; 2f draws glyphs twice as wide.
        ScaleXSpan scaleXSpan = new ScaleXSpan(proportion);
        return setContentStyle(scaleXContent,scaleXSpan);
    }

    /**
     * 设置文字样式，每个span作用于整段文字(SPAN_EXCLUSIVE_EXCLUSIVE)
     * @param content 文字内容，为null时按空字符串处理
     * @param styleSpans 可用的span，例如:
     *                          AlignmentSpan 对齐
     *                          AbsoluteSizeSpan 文字大小
     *                          ScaleXSpan 长(>1) 短(<1) 相等(1)
     *                          SuperscriptSpan 上标
     *                          SubscriptSpan 下标
     *                          BackgroundColorSpan 背景颜色
     *                          ForegroundColorSpan 字体颜色
     *                          LineHeightSpan.Standard 行高
     *                          MaskFilterSpan  模糊
     *                          (BlurMaskFilter) 模糊文字，边缘化，折射
     *                          (EmbossMaskFilter) 浮雕，环境光效果
     *                          ClickableSpan 点击事件
     *                          QuoteSpan 竖线
     *                          ReplacementSpan 自定义span
     *                          StrikethroughSpan 删除线
     *                          UnderlineSpan 下划线
     *                          StyleSpan 字体样式：粗体、斜体等
     *                          (new StyleSpan(Typeface.NORMAL));//无样式
     *                          (new StyleSpan(Typeface.BOLD));//粗体
     *                          (new StyleSpan(Typeface.ITALIC));//斜体
     *                          (new StyleSpan(Typeface.BOLD_ITALIC));//粗斜体
     *                          ImageSpan 图片
     *                          TypefaceSpan 字体
     */
    public static SpannableString setContentStyle(String content,Object... styleSpans){
        if(content == null){
            content = "";
        }
        SpannableString spannableString = new SpannableString(content);
        // With no spans the plain SpannableString is returned, never null.
        if(styleSpans == null || styleSpans.length == 0){
            return spannableString;
        }
        for(Object s:styleSpans){
            if(s == null){
                continue;
            }
            // Setting one span instance twice leaves it with a single range, because setSpan moves
            // an already attached span.
            spannableString.setSpan(s,0,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 给已有的 样式的字符串 添加样式
     */
    public static SpannableString addContentStyle(SpannableString contentSpannable,Object... spans){
        // The passed object itself is changed and returned, so the caller's instance gains the
        // spans.
        if(contentSpannable == null || spans == null || spans.length == 0){
            return contentSpannable;
        }
        for(Object o:spans){
            if(o == null){
                continue;
            }
            contentSpannable.setSpan(o,0,contentSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return contentSpannable;
    }

    /**
     * 给已有的 样式的字符串 添加span
     * @param spanString just add
     * @param otherStyleSpans just add
     */
    public static SpannableString addStartEndContentStyle(SpannableString spanString,int spanStart,int spanEnd,Object... otherStyleSpans){
        // Only start > end is rejected here; indices outside the text reach setSpan, which throws
        // IndexOutOfBoundsException. Example: on "Price 99", start 6 and end 8 cover "99".
        if(spanString == null || spanStart>spanEnd || otherStyleSpans == null || otherStyleSpans.length == 0){
            return spanString;
        }
        for(Object o:otherStyleSpans){
            if(o == null){
                continue;
            }
            spanString.setSpan(o,spanStart,spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }


    /**
     * 将一些列的 样式的字符串追加一起
     */
    public static SpannableStringBuilder appendSpan(SpannableString... spanStr){
        // Always returns a non-null builder, which is empty when there is no input.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(spanStr == null || spanStr.length == 0){
            return builder;
        }
        for(SpannableString span:spanStr){
            if(span == null){
                continue;
            }
            // append copies each piece's text and spans, moving the spans to the piece's new
            // offset; null pieces are skipped.
            builder.append(span);
        }
        return builder;
    }

}
