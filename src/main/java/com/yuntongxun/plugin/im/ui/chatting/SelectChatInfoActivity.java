/*
 * Searches the message history of one conversation, given by the "recipients" extra, and opens the
 * chat at a chosen match. Each text change runs a database query: ids that isPeerChat accepts go
 * through the group query, and all other ids go through the one-to-one query together with the
 * current user id. Results go to SelectChatInfoAdapter along with the keyword and a row type (2
 * for group, 1 for one-to-one). The same result list is kept in chatInfo, which the click handler
 * reads by position. Tapping a result starts ChattingActivity with the message time and closes
 * this screen.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ui.RongXinFragmentActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectChatInfoActivity extends RongXinFragmentActivity {
    private ListView mlistview;
    private String recipients;
    private View mSearchView;
    private EditText mEditText;
    private SelectChatInfoAdapter adapter;
    /**
     * Starts empty and is never filled here, so an empty keyword shows no rows.
     */
    private ArrayList<ECMessage> list;
    /**
     * Latest search result; rows only appear after a search fills it, so the click handler's
     * positions always index into it.
     */
    private List<ECMessage> chatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_info);
        recipients = getIntent().getStringExtra("recipients");
        mEditText = (EditText) findViewById(R.id.multi_select_contact_edittext);
        mSearchView = findViewById(R.id.multi_select_contact_searchicon);
        mlistview = (ListView) findViewById(R.id.listview_chatinfo);
        list = new ArrayList<ECMessage>();
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initEditChange();
        adapter = new SelectChatInfoAdapter(this, recipients);
        adapter.setList(list);
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ECMessage ecMessage = chatInfo.get(position);
                if (ecMessage != null) {
                    hideSoftKeyboard();
                    long msgTime = ecMessage.getMsgTime();
                    // Only the chosen message's time is passed on; the chat screen receives it as
                    // the "msgtime" extra.
                    startChattingforHistory(SelectChatInfoActivity.this, recipients, msgTime);
                    finish();

                }
            }
        });

    }

    //查询单条信息的历史记录

    public void startChattingforHistory(final Context context, final String id, long msgTime) {
        try {
            Intent intent = new Intent(context, ChattingActivity.class);
            String name = id;
            // For a group id the title is the stored group name, falling back to the raw id when
            // the group isn't in the database; for other ids it is the nickname from
            // IMPluginHelper.
            if (isPeerChat(id)) {
                ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(id);
                if (ecGroup != null) {
                    name = ecGroup.getName();
                }
            } else {
                name = IMPluginHelper.initNickName(context, id);
            }
            intent.putExtra("msgtime", msgTime);
            intent.putExtra("recipients", id);
            intent.putExtra("contact_user", name);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    //            将搜索框的内容进行监听，使其显示在相应的ListView
    private void initEditChange() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Clearing the box, or having no recipient, switches the adapter back to the empty
                // initial list.
                if (keyword.isEmpty() || recipients == null) {
                    adapter.setList(list);

                } else {
                    if (isPeerChat(recipients)) {
                        chatInfo = DBECMessageTools.getInstance().getGroupInfo(keyword, recipients);
                        // Type 2 makes the adapter show the group name and portrait; type 1 below
                        // shows the contact's avatar and nickname.
                        adapter.setmEmployeeType(2);

                    } else {
                        chatInfo = DBECMessageTools.getInstance().getChatInfo(keyword, recipients, AppMgr.getUserId());
                        adapter.setmEmployeeType(1);
                    }
                    // A null query result becomes an empty list, so the adapter and click handler
                    // never see null.
                    if (chatInfo == null) {
                        chatInfo = new ArrayList<ECMessage>();
                    }
                    adapter.setList((ArrayList<ECMessage>) chatInfo);
                    adapter.setKeyWord(keyword);
                }
                // Runs for both branches, so clearing the keyword also empties the visible list.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mEditText.getSelectionStart() == 0
                        && mEditText.getSelectionEnd() == 0) {
                }
                return false;
            }
        });
    }

    public boolean isPeerChat(String id) {

        // Treats an id as a group id when it starts with "g" in either case; for example, "g100"
        // and "G7" are true, while "abc" and null are false.
        return id != null && id.toLowerCase().
                startsWith("g");
    }

}
