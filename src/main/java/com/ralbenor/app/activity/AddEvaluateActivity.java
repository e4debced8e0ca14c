/*
 * Screen where the user rates and writes a review for one order. The order is read as JSON from
 * the "info" intent extra, decoded into an EvaluateInfo, and used to fill the house summary views.
 * Three rating tabs set evaluateStr to "0", "1" or "2" and restyle themselves so only the chosen
 * one is highlighted. The text box is capped at 200 characters, with a label showing how many
 * remain. Submit sends the user id, order id, text and rating to addEvaluate; on success the
 * screen closes and an EvaluateEvent is posted on the default EventBus.
 */
package com.ralbenor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenor.app.R;
import com.ralbenor.app.eventmessage.EvaluateEvent;
import com.ralbenor.app.model.request.AddEvaluateRequestModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.EvaluateResponseModel;
import com.ralbenor.app.services.ApiCallback;
import com.ralbenor.app.services.ApiClientFactory;
import com.ralbenor.app.services.Service;
import com.ralbenor.app.utils.Constants;
import com.ralbenor.app.utils.DialogUtil;
import com.ralbenor.app.utils.GsonUtils;
import com.ralbenor.app.utils.RoundTransform;
import com.ralbenor.app.utils.StatusBarUtils;
import com.ralbenor.app.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 发表评价
 */

public class AddEvaluateActivity extends AppCompatActivity {
    /**
     * Rating sent on submit. It starts at "0", the same value the hp tab listener sets, and only
     * the three tab listeners change it.
     */
    private String evaluateStr="0";
    private TextView mTv_hp_add_evaluate;
    private TextView mTv_zp_add_evaluate;
    private TextView mTv_cp_add_evaluate;
    private TextView mTv_count_add_evaluate;
    /**
     * Order and house data decoded from the "info" extra. It stays null when that extra is missing
     * or empty, and submit then does nothing.
     */
    private EvaluateResponseModel.EvaluateInfo model;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_evaluate);
        StatusBarUtils.setLightMode(this);
        findViewById(R.id.ll_return).setOnClickListener(v -> finish());
        TextView tv_toolBar = (TextView) findViewById(R.id.tv_toolBar);
        tv_toolBar.setText("待评价");
        TextView mTv_name_add_evaluate=(TextView) findViewById(R.id.tv_name_add_evaluate);
        TextView mTv_type_add_evaluate=(TextView) findViewById(R.id.tv_type_add_evaluate);
        TextView mTv_area_add_evaluate=(TextView) findViewById(R.id.tv_area_add_evaluate);
        TextView mTv_floor_add_evaluate=(TextView) findViewById(R.id.tv_floor_add_evaluate);
        TextView mTv_address_add_evaluate=(TextView) findViewById(R.id.tv_address_add_evaluate);
        TextView mTv_whole_add_evaluate=(TextView) findViewById(R.id.tv_whole_add_evaluate);
        TextView mTv_price_add_evaluate=(TextView) findViewById(R.id.tv_price_add_evaluate);
        TextView mTv_bath_add_evaluate=(TextView) findViewById(R.id.tv_bath_add_evaluate);
        TextView mTv_balcony_add_evaluate=(TextView) findViewById(R.id.tv_balcony_add_evaluate);
        LinearLayout mLl_joint_add_evaluate=(LinearLayout) findViewById(R.id.ll_joint_add_evaluate);
        mTv_hp_add_evaluate=(TextView) findViewById(R.id.tv_hp_add_evaluate);
        mTv_zp_add_evaluate=(TextView) findViewById(R.id.tv_zp_add_evaluate);
        mTv_cp_add_evaluate=(TextView) findViewById(R.id.tv_cp_add_evaluate);
        mTv_count_add_evaluate=(TextView) findViewById(R.id.tv_count_add_evaluate);
        EditText mEt_content_add_evaluate=(EditText) findViewById(R.id.et_content_add_evaluate);
        ImageView mIv_add_evaluate=(ImageView) findViewById(R.id.iv_add_evaluate);
        // Shows the full 200-character allowance before any typing; afterTextChanged keeps it
        // current after that.
        mTv_count_add_evaluate.setText(String.valueOf(200) + "/200");
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike, so both skip the fill-in.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("info"))){
            model = (EvaluateResponseModel.EvaluateInfo) GsonUtils.getClasss(getIntent().getStringExtra("info"), EvaluateResponseModel.EvaluateInfo.class);
            Picasso.with(this).load(model.imageUrl).transform(new RoundTransform(20)).placeholder(R.drawable.icon_load_detail).into(mIv_add_evaluate);
            mTv_name_add_evaluate.setText(model.houseTitle);
            // Layout text depends on which of livingRoom, kitchen and bathRoom are non-empty. For
            // example, room "2", livingRoom "1", kitchen "1" and bathRoom "1" gives "2室1厅1卫| ".
            // The kitchen value itself is never printed. When two or more of the three are empty,
            // no branch matches and the view keeps its layout text.
            if (!TextUtils.isEmpty(model.livingRoom) && !TextUtils.isEmpty(model.kitchen) && !TextUtils.isEmpty(model.bathRoom)) {
                mTv_type_add_evaluate.setText(model.room + "室" + model.livingRoom + "厅" + model.bathRoom + "卫| ");
            } else if (TextUtils.isEmpty(model.livingRoom) && !TextUtils.isEmpty(model.kitchen) && !TextUtils.isEmpty(model.bathRoom)) {
                mTv_type_add_evaluate.setText(model.room + "室/" + model.bathRoom + "卫| ");
            } else if (!TextUtils.isEmpty(model.livingRoom) && TextUtils.isEmpty(model.kitchen) && !TextUtils.isEmpty(model.bathRoom)) {
                mTv_type_add_evaluate.setText(model.room + "室" + model.livingRoom + "厅/" + model.bathRoom + "卫| ");
            } else if (!TextUtils.isEmpty(model.livingRoom) && !TextUtils.isEmpty(model.kitchen) && TextUtils.isEmpty(model.bathRoom)) {
                mTv_type_add_evaluate.setText(model.room + "室" + model.livingRoom + "厅| ");
            }
            // Values are concatenated as they are; for example, floor 3 and totalFloor 6 gives
            // "3/6层".
            mTv_floor_add_evaluate.setText(model.floor + "/" + model.totalFloor + "层");
            mTv_area_add_evaluate.setText(model.area + "m²| ");
            mTv_price_add_evaluate.setText(model.rentMoney + "元/月");
            mTv_address_add_evaluate.setText(model.roadInfo);
            // A rentType of exactly "1" shows the whole label and hides the joint row. Any other
            // value, including an empty one, shows the joint row with its bathroom and balcony
            // tags.
            if (!TextUtils.isEmpty(model.rentType) && model.rentType.equals("1")) {
                mTv_whole_add_evaluate.setVisibility(View.VISIBLE);
                mLl_joint_add_evaluate.setVisibility(View.GONE);
            } else {
                mTv_whole_add_evaluate.setVisibility(View.GONE);
                mLl_joint_add_evaluate.setVisibility(View.VISIBLE);
                // Each tag is shown only for the exact string "1"; an empty or any other value
                // hides it.
                if (!TextUtils.isEmpty(model.isIndepBathroom) && model.isIndepBathroom.equals("1")) {
                    mTv_bath_add_evaluate.setVisibility(View.VISIBLE);
                }else{
                    mTv_bath_add_evaluate.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.isIndepBalcony) && model.isIndepBalcony.equals("1")) {
                    mTv_balcony_add_evaluate.setVisibility(View.VISIBLE);
                }else{
                    mTv_balcony_add_evaluate.setVisibility(View.GONE);
                }
            }
        }

        mEt_content_add_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Cuts off anything past 200 characters, for example after a paste. Deleting from
                // the Editable calls this method again with length 200, so that second pass trims
                // nothing.
                if (s.length() > 200) {
                    s.delete(200, s.length());
                }
                // Remaining count: 150 characters typed gives 200 - 150 = 50, shown as "50/200".
                int num = 200 - s.length();
                mTv_count_add_evaluate.setText(String.valueOf(num) + "/200");
            }
        });

        // The three tab listeners mirror each other. Each one sets evaluateStr and gives its own
        // tab white text and the true background, while the other two get the unselected color and
        // the false background.
        findViewById(R.id.ll_hp_add_evaluate).setOnClickListener(v -> {
            evaluateStr="0";
            mTv_hp_add_evaluate.setTextColor(getResources().getColor(R.color.white));
            mTv_zp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_cp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_hp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_true);
            mTv_zp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
            mTv_cp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
        });
        findViewById(R.id.ll_zp_add_evaluate).setOnClickListener(v -> {
            evaluateStr="1";
            mTv_hp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_zp_add_evaluate.setTextColor(getResources().getColor(R.color.white));
            mTv_cp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_hp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
            mTv_zp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_true);
            mTv_cp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
        });
        findViewById(R.id.ll_cp_add_evaluate).setOnClickListener(v -> {
            evaluateStr="2";
            mTv_hp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_zp_add_evaluate.setTextColor(getResources().getColor(R.color.tab_unSelect));
            mTv_cp_add_evaluate.setTextColor(getResources().getColor(R.color.white));
            mTv_hp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
            mTv_zp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_false);
            mTv_cp_add_evaluate.setBackgroundResource(R.drawable.bg_evaluate_true);
        });
        // Submit is ignored until model has been decoded, because the request needs its orderId.
        findViewById(R.id.btn_commit_add_evaluate).setOnClickListener(v -> {
            if (model == null) {
                return;
            }
            // A new DialogUtil is made for each submit and handed to both the client factory and
            // the callback.
            DialogUtil dialogUtil = new DialogUtil(AddEvaluateActivity.this);
            Service service = ApiClientFactory.Build(AddEvaluateActivity.this, Service.class,dialogUtil);
            // Content is sent as typed and may be empty; the watcher has already held it to 200
            // characters.
            Call<ErrorModel> call = service.addEvaluate(new AddEvaluateRequestModel(Constants.getUserId(AddEvaluateActivity.this),model.orderId,mEt_content_add_evaluate.getText().toString(),evaluateStr));
            call.enqueue(new ApiCallback<ErrorModel>(AddEvaluateActivity.this, null, dialogUtil) {
                @Override
                public void onFail() {

                }

                @Override
                public void onSuccess(ErrorModel res) {
                    // The event is posted after finish(). finish() only schedules the close, so
                    // this line still runs and listeners still get the event.
                    ToastUtils.showShortToast(AddEvaluateActivity.this, "提交评价成功");
                    finish();
                    EventBus.getDefault().post(new EvaluateEvent());
                }
            });
        });
    }
}
