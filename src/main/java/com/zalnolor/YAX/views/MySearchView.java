/*
 * Builds a search bar. Each constructor inflates view_my_search into this RelativeLayout at full
 * width, pinned to the top, then wires a clear icon, a text field and a search button. The clear
 * icon empties the field. The search button only notifies the OnClickSearchListener, which reads
 * the query back through getSearchText. The caller decides when the clear icon and the search
 * button are shown.
 */
package com.zalnolor.YAX.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnolor.YAX.R;

public class MySearchView extends RelativeLayout {

    private Context context;
    private View view_Parent;

    private ImageView ivDeleteText;
    private EditText etSearch;
    private Button btnSearch;
    /**
     * 监听
     */
    OnClickSearchListener onClickSearchListener;

    public MySearchView(Context context) {
        super(context);
        init(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null root so that addView below supplies its layout
        // params. The SuppressLint annotation silences the lint warning about that null root.
        view_Parent = inflater.inflate(R.layout.view_my_search, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(view_Parent, params);
        // findViews has to run after addView, because this view's findViewById only searches
        // children that are already attached.
        findViews();
        widgetListener();
        // This is an empty hook that runs after the views and listeners exist. Like findViews and
        // widgetListener, it runs inside the superclass constructor, before any subclass field
        // initializers.
        init();
    }

    protected void findViews() {
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
    }

    protected void init() {
    }

    protected void widgetListener() {
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicking the button does nothing.
                if (onClickSearchListener != null) {
                    onClickSearchListener.toSearch();
                }
            }
        });
    }

    public void setHint(String hintString) {
        etSearch.setHint(hintString);
    }

    public void setSearchText(String searchString) {
        etSearch.setText(searchString);
    }

    public String getSearchText() {
        return etSearch.getText().toString();
    }
    public int getLocation() {
        // EditText reports -1 here when the field has no selection.
        return etSearch.getSelectionStart();
    }
    public void setDeleteTextVisibility(int visibility) {
        ivDeleteText.setVisibility(visibility);
    }

    public void setSearchTextWatcher(TextWatcher watcher) {
        // Each call adds one more watcher instead of replacing the last one, and all of them fire
        // on every edit.
        etSearch.addTextChangedListener(watcher);
    }

    /**
     * Nothing in this class hides the button, so its starting visibility comes from the layout.
     */
    public void setBtnSearchVisible() {
        btnSearch.setVisibility(VISIBLE);
    }
    
    /**
     * @action 搜索按钮的点击事件监听器
     */
    public interface OnClickSearchListener {
        void toSearch();
    }

    public void setOnClickSearchListener(
            OnClickSearchListener onClickSearchListener) {
        this.onClickSearchListener = onClickSearchListener;
    }
}
