/*
 * Paged list of the user's houses for the request kind given by the intent extra "type": "0"
 * move-out, "1" sublet, "2" renewal. Each kind sets typeStr and the toolbar title. getQuitList
 * sends member, typeStr and page through service.getMyHouse and shows the result in a QuitAdapter,
 * or shows the empty view. The refresh and load-more listener, onEvent and the callback share page
 * and isLoad: with isLoad false the callback replaces the list, with true it appends. A
 * QuitHomeEvent on the default EventBus reloads page 1, and registration is paired with the
 * unregister in onDestroy.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.adapter.QuitAdapter;
import com.ralbenor.app.eventmessage.QuitHomeEvent;
import com.ralbenor.app.model.request.ApplyRecordRequestModel;
import com.ralbenor.app.model.response.QuitResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class QuitActivity extends AppCompatActivity {

    private QuitAdapter adapter;
    /**
     * 1-based number of the last page requested; load-more raises it, refresh and onEvent reset
     * it, and a failed load-more lowers it again.
     */
    private int page = 1;
    private String typeStr;
    /**
     * True while the pending request is a load-more, which makes the callback append rows and keep
     * them on failure.
     */
    private boolean isLoad = false;
    /**
     * Replaced by the response list on each fresh load, so the adapter and this field share the
     * list that load-more appends to.
     */
    private List<QuitResponseModel.QuitInfo> list = new ArrayList<>();
    private LinearLayout mLl_no_list;
    private RecyclerView mRv_quit;
    private SmartRefreshLayout mSrl_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit);
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());

        TextView mTv_toolBar = findViewById(R.id.tv_toolBar);
        String type = getIntent().getStringExtra("type");
        // Any other value leaves typeStr null and the layout's title, and typeStr goes into every
        // request and into the adapter.
        switch (type) {
            case "0":
                typeStr = "0";
                mTv_toolBar.setText("退租");
                break;
            case "1":
                typeStr = "1";
                mTv_toolBar.setText("转租");
                break;
            case "2":
                typeStr = "2";
                mTv_toolBar.setText("续租");
                break;
            default:
                break;
        }

        mLl_no_list = findViewById(R.id.ll_no_list);
        mRv_quit = findViewById(R.id.rv_public);
        mSrl_quit = findViewById(R.id.srl_public);

        mSrl_quit.setRefreshHeader(new ClassicsHeader(this));
        mSrl_quit.setRefreshFooter(new ClassicsFooter(this));
        mSrl_quit.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request; for example, if page 2 fails,
                // onFail lowers it back to 1, so the next load-more asks for page 2 again.
                page++;
                isLoad = true;
                getQuitList(Constants.getUserId(QuitActivity.this), String.valueOf(page));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                isLoad = false;
                getQuitList(Constants.getUserId(QuitActivity.this), String.valueOf(page));
            }
        });
        getQuitList(Constants.getUserId(this), String.valueOf(page));
    }

    /**
     * 获取列表
     */
    private void getQuitList(String member, String pageStr) {
        // A new dialog and service are built for each call; the dialog and the refresh layout are
        // handed to ApiClientFactory and ApiCallback.
        DialogUtil dialog = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialog);
        Call<QuitResponseModel> call = service.getMyHouse(new ApplyRecordRequestModel(member, typeStr, pageStr));
        call.enqueue(new ApiCallback<QuitResponseModel>(this, mSrl_quit, dialog) {
            @Override
            public void onSuccess(QuitResponseModel res) {
                // For example, with pageTotal 3, load-more stays enabled after pages 1 and 2 and
                // is turned off once page 3 arrives.
                mSrl_quit.setEnableLoadMore(page < res.pageTotal);
                // A null or empty MyHouseDTO shows the empty view on a refresh; a load-more keeps
                // the rows already shown.
                if (null != res.MyHouseDTO && res.MyHouseDTO.size() > 0) {
                    mRv_quit.setVisibility(View.VISIBLE);
                    mLl_no_list.setVisibility(View.GONE);
                    // A load-more that arrives before any adapter exists is treated like a fresh
                    // load, so a list and an adapter are always built first.
                    if (!isLoad || adapter == null) {
                        list.clear();
                        // From here on the field holds the response's own list, which later
                        // load-mores extend with addAll.
                        list = res.MyHouseDTO;
                        adapter = new QuitAdapter(QuitActivity.this, list, typeStr);
                        mRv_quit.setLayoutManager(new LinearLayoutManager(QuitActivity.this));
                        mRv_quit.setAdapter(adapter);
                    } else {
                        list.addAll(res.MyHouseDTO);
                        adapter.notifyDataSetChanged();
                    }
                } else if (!isLoad) {
                    mRv_quit.setVisibility(View.GONE);
                    mLl_no_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // A failed load-more keeps the rows already shown; only a failed first load or
                // refresh switches to the empty view.
                if (isLoad) {
                    page--;
                    return;
                }
                mRv_quit.setVisibility(View.GONE);
                mLl_no_list.setVisibility(View.VISIBLE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuitHomeEvent event) {
        // Reloads from page 1 and replaces the list, as a refresh does.
        page = 1;
        isLoad = false;
        getQuitList(Constants.getUserId(this), String.valueOf(page));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
