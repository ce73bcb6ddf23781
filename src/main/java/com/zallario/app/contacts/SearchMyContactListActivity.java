package com.zallario.app.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;

/**
 * Searches the user's own contacts. Nothing is requested until the search button is pressed.
 */
public class SearchMyContactListActivity extends AbstractContactListActivity {

    EditText searchInput;
    Button   searchButton;

    String keyword;

    boolean searching = false;

    OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button serves as both search and cancel, and its current label decides which.
            // Any label other than "搜索" closes the screen.
            if (searchButton.getText().toString().equals("搜索")) {
                searching = true;
                doLoad(true);
            } else {
                finish();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.list_my_contact_search;
    }

    @Override
    public void doLoad(boolean chooseMode) {
        this.chooseMode = chooseMode;
        onLoadStart(this.chooseMode);

        // Until a search has been started, the load finishes at once as empty without a request.
        if (searching) {
            // Requests pages of 20 results.
            getUserService().searchMyContacts(keyword, incrementPageIndex(this.chooseMode), 20, contactsLoadCallback);
        } else {
            adapter.notifyDataSetChanged();
            onLoadComplete(this.chooseMode, true);
        }

    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the superclass
        // sets up.
        setContentView(R.layout.list_my_contact_search);

        super.onCreate(savedInstanceState);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = (Button) findViewById(R.id.search_btn);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = searchInput.getText().toString();

                // An empty keyword turns the button into cancel, and a non-empty one into search.
                if (!StringUtils.isNotEmpty(keyword)) {
                    searchButton.setText(R.string.cancel);
                } else {
                    searchButton.setText(R.string.search);
                }
            }
        });

        searchButton.setOnClickListener(buttonClickListener);
    }
}
