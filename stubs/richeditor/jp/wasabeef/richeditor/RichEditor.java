/*
 * Stand-in for the fork of wasabeef's RichEditor that the app uses, jp.wasabeef.richeditor.RichEditor:
 * a WebView showing an editable page. It keeps the HTML itself (what is typed on the page comes
 * back through a JavaScript interface). The decoration commands (bold, italic, underline,
 * alignment, font size 1-7, text colour) apply to the whole text: getHtml() returns the kept HTML
 * wrapped in the decorations set since the last setHtml (setHtml clears them). After a command
 * changes the decorations, the listener gets the HTML and the decoration tokens: the Type names
 * that are on, "FONTSIZE:n" and "COLOR:#RRGGBB" (upper-case hex). Like the page's callback would,
 * the report arrives after the command returns (posted to the view's thread).
 * setFocus(false) makes the editor read-only and lets touches through to its parent.
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE,
        JUSTIFYLEFT,
        JUSTIFYCENTER,
        JUSTIFYRIGHT
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<String> types);
    }

    private static final String BRIDGE = "RichEditorBridge";
    /** CSS sizes of the HTML font sizes 1-7. */
    private static final String[] FONT_SIZES = {"x-small", "small", "medium", "large", "x-large", "xx-large", "48px"};

    private String mContents = "";
    private boolean mBold, mItalic, mUnderline;
    private Type mAlign;
    private int mFontSize;
    private Integer mTextColor;

    private int mEditorFontSize;
    private Integer mEditorFontColor;
    private String mPlaceholder = "";
    private boolean mInputEnabled = true;
    private boolean mFocus = true;
    private final int[] mPadding = new int[4];
    private OnDecorationStateListener mDecorationStateListener;
    private boolean mReady;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE);
        mReady = true;
        render();
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        mDecorationStateListener = listener;
    }

    /** Replaces the text (and clears the decorations). */
    public void setHtml(String contents) {
        mContents = contents == null ? "" : contents;
        mBold = mItalic = mUnderline = false;
        mAlign = null;
        mFontSize = 0;
        mTextColor = null;
        render();
    }

    /** The text, wrapped in the decorations set since setHtml. */
    public String getHtml() {
        StringBuilder open = new StringBuilder();
        StringBuilder close = new StringBuilder();
        if (mAlign != null) {
            open.append("<div style=\"text-align: ").append(alignCss()).append(";\">");
            close.insert(0, "</div>");
        }
        if (mFontSize > 0 || mTextColor != null) {
            open.append("<font");
            if (mFontSize > 0) open.append(" size=\"").append(mFontSize).append('"');
            if (mTextColor != null) open.append(" color=\"").append(hex(mTextColor)).append('"');
            open.append('>');
            close.insert(0, "</font>");
        }
        if (mBold) {
            open.append("<b>");
            close.insert(0, "</b>");
        }
        if (mItalic) {
            open.append("<i>");
            close.insert(0, "</i>");
        }
        if (mUnderline) {
            open.append("<u>");
            close.insert(0, "</u>");
        }
        return open + mContents + close;
    }

    /** The page's base font size, in CSS px. */
    public void setEditorFontSize(int px) {
        mEditorFontSize = px;
        render();
    }

    public void setEditorFontColor(int color) {
        mEditorFontColor = color;
        render();
    }

    /** Pads the text inside the page (CSS px). */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!mReady) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        render();
    }

    /** Shown while there is no text. */
    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder == null ? "" : placeholder;
        render();
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
        render();
    }

    /** false: read-only, not focusable, touches go to the parent (for rows of a list). */
    public void setFocus(boolean focus) {
        mFocus = focus;
        setFocusable(focus);
        setFocusableInTouchMode(focus);
        render();
    }

    public void focusEditor() {
        requestFocus();
        evaluateJavascript("document.getElementById('editor').focus();", null);
    }

    /** HTML font size 1-7. */
    public void setFontSize(int fontSize) {
        if (fontSize < 1 || fontSize > 7) return;
        if (mFontSize == fontSize) return;
        mFontSize = fontSize;
        decorationChanged();
    }

    public void setTextColor(int color) {
        if (mTextColor != null && mTextColor == color) return;
        mTextColor = color;
        decorationChanged();
    }

    public void setBold() {
        mBold = !mBold;
        decorationChanged();
    }

    public void setItalic() {
        mItalic = !mItalic;
        decorationChanged();
    }

    public void setUnderline() {
        mUnderline = !mUnderline;
        decorationChanged();
    }

    public void setAlignLeft() {
        setAlign(Type.JUSTIFYLEFT);
    }

    public void setAlignCenter() {
        setAlign(Type.JUSTIFYCENTER);
    }

    public void setAlignRight() {
        setAlign(Type.JUSTIFYRIGHT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mFocus && super.onTouchEvent(event);
    }

    private void setAlign(Type align) {
        if (mAlign == align) return;
        mAlign = align;
        decorationChanged();
    }

    private void decorationChanged() {
        render();
        post(() -> {
            if (mDecorationStateListener != null) {
                mDecorationStateListener.onStateChangeListener(getHtml(), decorationTokens());
            }
        });
    }

    private List<String> decorationTokens() {
        List<String> types = new ArrayList<>();
        if (mBold) types.add(Type.BOLD.name());
        if (mItalic) types.add(Type.ITALIC.name());
        if (mUnderline) types.add(Type.UNDERLINE.name());
        if (mAlign != null) types.add(mAlign.name());
        if (mFontSize > 0) types.add("FONTSIZE:" + mFontSize);
        if (mTextColor != null) types.add("COLOR:" + hex(mTextColor));
        return types;
    }

    /** Loads the page: the kept HTML in an editable block styled with the decorations. */
    private void render() {
        if (!mReady) return;
        StringBuilder css = new StringBuilder();
        css.append("body{margin:0;padding:").append(mPadding[1]).append("px ").append(mPadding[2]).append("px ")
                .append(mPadding[3]).append("px ").append(mPadding[0]).append("px;");
        if (mEditorFontSize > 0) css.append("font-size:").append(mEditorFontSize).append("px;");
        if (mEditorFontColor != null) css.append("color:").append(hex(mEditorFontColor)).append(';');
        css.append("}#editor{outline:0;min-height:1em;");
        if (mBold) css.append("font-weight:bold;");
        if (mItalic) css.append("font-style:italic;");
        if (mUnderline) css.append("text-decoration:underline;");
        if (mAlign != null) css.append("text-align:").append(alignCss()).append(';');
        if (mFontSize > 0) css.append("font-size:").append(FONT_SIZES[mFontSize - 1]).append(';');
        if (mTextColor != null) css.append("color:").append(hex(mTextColor)).append(';');
        css.append("}#editor:empty:before{content:attr(placeholder);color:#9E9E9E;}");

        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
                + "<style>" + css + "</style></head><body>"
                + "<div id=\"editor\" contenteditable=\"" + (mInputEnabled && mFocus) + "\" placeholder=\""
                + escape(mPlaceholder) + "\">" + mContents + "</div>"
                + "<script>var e=document.getElementById('editor');"
                + "e.addEventListener('input',function(){" + BRIDGE + ".onInput(e.innerHTML);});</script>"
                + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    private String alignCss() {
        switch (mAlign) {
            case JUSTIFYCENTER:
                return "center";
            case JUSTIFYRIGHT:
                return "right";
            default:
                return "left";
        }
    }

    private static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The page reports what was typed (on the WebView's own thread). */
    private class Bridge {
        @JavascriptInterface
        public void onInput(String html) {
            post(() -> mContents = html == null ? "" : html);
        }
    }
}
