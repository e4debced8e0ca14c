/*
 * Sets up a detail screen with a back button and a toolbar title taken from a string resource.
 * getInformationDetail sends a detail request for a given id, using the same pattern as the other
 * screens: a new DialogUtil, a Service built by ApiClientFactory and an enqueued ApiCallback.
 */
package com.ralbenor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.model.request.InformationDetailRequestModel;
import com.ralbenor.app.model.response.InformationDetailsResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.StatusBarUtils;

import retrofit2.Call;

//租客资讯
public class InformationDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView mTv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        // Uses the resource-id overload of setText, so the text is resolved from the app's string
        // resources.
        mTv_toolBar.setText(R.string.tenant_news);
    }

    /**
     * The id is passed to the request model unchanged, and the call is asynchronous, so this
     * method returns before any response arrives.
     */
    public void getInformationDetail(String id){
        DialogUtil dialogUtil = new DialogUtil(this);
        Service service = ApiClientFactory.Build(this, Service.class, dialogUtil);
        Call<InformationDetailsResponseModel> call = service.getInfo(
                new InformationDetailRequestModel(id));
        // Passes null where the list screens pass their refresh layout, since this screen has
        // none.
        call.enqueue(new ApiCallback<InformationDetailsResponseModel>(this, null, dialogUtil) {
            @Override
            public void onSuccess(InformationDetailsResponseModel res) {

            }

            @Override
            public void onFail() {

            }
        });
    }
}
