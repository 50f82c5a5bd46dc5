/*
 * When the device is online, onCreate posts the stored user id to the get_books endpoint through
 * JSONHelper, and the loader shows the progress view while the request runs. onResult parses the
 * reply. When status is true, each element of the result array becomes a BookModel and a new
 * BookListAdapter is set; otherwise the server's message is shown. When offline, nothing is
 * requested and the list stays empty.
 */
package com.tormevex.cbtmidwives.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtmidwives.Helper.JSONHelper;
import com.tormevex.cbtmidwives.Helper.OnAsyncLoader;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.BookListAdapter;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.responsepojo.BookModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the recommended books the service returns.
 */
public class BookListScreen extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView rvBooks;
    private CircularFillableLoaders progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_book_list);

        imgBack = findViewById(R.id.imgBack);
        rvBooks = findViewById(R.id.rvBooks);
        progressView = findViewById(R.id.progressView);
        rvBooks.setLayoutManager(new LinearLayoutManager(this));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isOnline(this)) {
            getBookList();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    void getBookList() {
        HashMap<String, String> map = new HashMap<>();
        // An empty id is sent when no user is stored, and what shows then depends on the server's
        // reply.
        map.put("user_id", Prefs.getString("UserId", ""));
        new JSONHelper(this, AppConstants.BASE_URL + "get_books", map, new OnAsyncLoader() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) throws JSONException {
                Log.v("XXX", "books: " + result);
                JSONObject object = new JSONObject(result);
                // A reply without "status", or with it false, goes to the message branch.
                // getBoolean throws JSONException for a value it cannot read as a boolean;
                // JSONHelper catches and logs that, and the list stays unset.
                if (object.has("status") && object.getBoolean("status")) {
                    ArrayList<BookModel> books = new ArrayList<>();
                    // getJSONArray throws when "result" is missing or is not an array. An empty
                    // array gives an adapter with no rows.
                    JSONArray jsonArray = object.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BookModel model = new BookModel();
                        // optString returns an empty string for a missing title or author, so rows
                        // never get null text.
                        model.setTitle(jsonArray.getJSONObject(i).optString("title"));
                        model.setAuthor(jsonArray.getJSONObject(i).optString("author"));
                        books.add(model);
                    }
                    // A new adapter is set on every successful reply, replacing any earlier list.
                    rvBooks.setAdapter(new BookListAdapter(books));
                } else {
                    showToast("" + object.optString("message"));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
