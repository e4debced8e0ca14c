/*
 * Tests the evaluation screens as a tenant. The first test evaluates the one order waiting in the
 * first tab and submits it from AddEvaluateActivity. It then checks the comment stored on the
 * server, the emptied waiting tab and the order now shown in the evaluated tab. The second test
 * checks the 200-character limit, the remaining-count label and the refusal of empty content.
 */
package com.ralbenor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralbenor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest extends TenantScreens {

    @Test
    public void aFinishedOrderIsEvaluatedAndMovesToTheEvaluatedTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
                .putExtra("title", "查看评价").putExtra("code", "0");
        EvaluateActivity evaluate = open(EvaluateActivity.class, intent);
        View waiting = evaluate.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> rows(waiting) == 1);
        Thread.sleep(500);
        row(waiting, 0).findViewById(R.id.tv_evaluate_item).performClick();
        Intent next = shadowOf(evaluate).getNextStartedActivity();

        AddEvaluateActivity add = open(AddEvaluateActivity.class, next);
        assertEquals("甘井子万达两居", text(add.getWindow().getDecorView(), R.id.tv_name_add_evaluate));
        add.findViewById(R.id.ll_zp_add_evaluate).performClick();
        ((EditText) add.findViewById(R.id.et_content_add_evaluate)).setText("房东回复及时");
        // The label counts what is left: six characters typed leave 194 of 200.
        assertEquals("194/200", text(add.getWindow().getDecorView(), R.id.tv_count_add_evaluate));
        add.findViewById(R.id.btn_commit_add_evaluate).performClick();
        await(add::isFinishing);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = last("comment");
        assertEquals("31", comment.get("orderId").getAsString());
        // The stored comment belongs to order 31, the only waiting order, and its commentStart is
        // "1" after the tap on ll_zp_add_evaluate.
        assertEquals("1", comment.get("commentStart").getAsString());

        // Once the order is evaluated, the waiting tab reloads empty and shows its no-list view.
        await(() -> waiting.findViewById(R.id.ll_no_list).getVisibility() == View.VISIBLE);
        evaluate.findViewById(R.id.ll_evaluated).performClick();
        // The wait covers both the second fragment being present and its list having one row.
        await(() -> evaluate.getSupportFragmentManager().getFragments().size() == 2
                && rows(evaluate.getSupportFragmentManager().getFragments().get(1).getView()) == 1);
        assertEquals("已评价", text(row(evaluate.getSupportFragmentManager().getFragments().get(1).getView(), 0), R.id.tv_evaluate_item));
    }

    @Test
    public void anEvaluationKeeps200CharactersAndAnEmptyOneIsRefused() throws Exception {
        JsonObject order = record("order", "rentOrderId", "31");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEvaluateActivity.class)
                .putExtra("info", "{\"orderId\":\"31\",\"houseTitle\":\"甘井子万达两居\"}");
        AddEvaluateActivity add = open(AddEvaluateActivity.class, intent);
        EditText content = add.findViewById(R.id.et_content_add_evaluate);
        // 230 characters are set, the field keeps 200, and the label therefore shows 0 left.
        content.setText(new String(new char[230]).replace('\0', '好'));
        assertEquals(200, content.getText().length());
        assertEquals("0/200", text(add.getWindow().getDecorView(), R.id.tv_count_add_evaluate));

        content.setText("");
        add.findViewById(R.id.btn_commit_add_evaluate).performClick();
        await(() -> "请输入评价内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The order record gains no commentFlag, so the empty evaluation wrote nothing to the
        // order.
        assertFalse(order.has("commentFlag"));
    }
}
