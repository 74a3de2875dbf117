/*
 * Builds OrderRecycleAdapter over two orders for the current uid and drives each row's buttons.
 * Copy puts the order id on the clipboard, and consult opens a refund popup that its button
 * dismisses. Pay on the paid order only toasts. Confirming delete on the unpaid order removes it
 * from the shared list and from the server's orders, and also sends a message to the handler.
 */
package com.calrivan.yuanren123.oral.adapter.order;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.popup;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.OrderBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.RefundPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.MiscApi;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private final Parts p = new Parts();

    @Test
    public void rowsShowTheirOrderAndADeletedOrderGoesFromServerAndList() {
        TestSupport.startServer();
        String uid = SharedPreferencesUtils.getUid(p.activity);
        List<OrderBean.RvBean> data = bean("{'rv':[{'oid':'201901010001','title':'五十音','status':'1','price':1200},"
                + "{'oid':'201901020002','title':'N4语法','status':'2','price':1250}]}", OrderBean.class).getRv();
        OrderRecycleAdapter adapter = new OrderRecycleAdapter(p.activity, data, p.handler);
        View unpaid = p.row(adapter, 0), paid = p.row(adapter, 1);
        // Prices are divided by 100 with trailing zeros dropped: 1200 shows "￥ 12" and 1250 shows
        // "￥ 12.5".
        assertEquals("￥ 12", text(unpaid, R.id.tv_pay_price));
        assertEquals("￥ 12.5", text(paid, R.id.tv_pay_price));
        paid.findViewById(R.id.rl_order_copy).performClick();
        assertEquals("201901020002", p.clip());
        paid.findViewById(R.id.rl_order_consult1).performClick();
        assertTrue(popup() instanceof RefundPopWindow && popup().isShowing());
        popup().getContentView().findViewById(R.id.btn_pop_refund).performClick();
        assertFalse(popup().isShowing());
        paid.findViewById(R.id.rl_pay_now1).performClick();
        assertEquals("已付款成功", ShadowToast.getTextOfLatestToast());

        unpaid.findViewById(R.id.iv_order_t).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The local removal from data is visible once the looper idles, while the server deletion
        // is polled for below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, data.size());
        assertEquals("201901020002", data.get(0).getOid());
        assertTrue(TestSupport.waitFor(() -> !MiscApi.ORDERS.get(uid).contains("201901010001")));
        // The handler's first recorded message has what 2, sent during the delete.
        assertEquals(2, p.messages.get(0).what);
        assertTrue(MiscApi.ORDERS.get(uid).contains("201901020002"));
    }
}
