/*
 * Buys an item through the shop list and then tries again through the exchange list, against the
 * server that TestSupport.startServer starts. MiscApi.GOLD holds each user's coin balance and
 * MiscApi.OWNED the item ids they own. ShopAdapter is given the balance up front and refuses an
 * item it cannot cover with only a toast. An affordable item opens ShopPopWindow, whose confirm
 * button goes to the server; the server debits the coins and records the item, and the result
 * reaches p.handler. The exchange list is then built with the old balance, so the refusal has to
 * come from the server.
 */
package com.calrivan.yuanren123.oral.adapter.shop;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.popup;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.model.ShopBean;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.ShopPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.MiscApi;

/** Buying with coins: too few is refused at the row; enough opens the confirmation; the server takes the coins. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final Parts p = new Parts();

    @Test
    public void tooFewCoinsAreRefusedAndEnoughBuyTheItem() {
        TestSupport.startServer();
        String uid = SharedPreferencesUtils.getUid(p.activity);
        // The starting balance is read from the server's map so that the debit can be checked
        // exactly.
        int gold = MiscApi.GOLD.get(uid);
        // The second price has a leading zero. ShopAdapter prints it as the number 300, while
        // exchangeAdapter shows the string 0300 unchanged.
        List<ShopBean.RvBean.ShoppingDataBean> items = bean("{'rv':{'shopping_data':[{'id':'1','name':'樱花头像框','gold_price':'100'},"
                + "{'id':'2','name':'富士山勋章','gold_price':'0300'}]}}", ShopBean.class).getRv().getShopping_data();
        ShopAdapter shop = new ShopAdapter(p.activity, items, gold, p.handler);
        View cheap = p.row(shop, 0), dear = p.row(shop, 1);
        assertEquals("300今币", text(dear, R.id.tv_shop_item_price));
        // The popup reference taken before the tap proves that the refusal opened nothing new.
        PopupWindow before = popup();
        dear.findViewById(R.id.ll_shop_item).performClick();
        assertEquals("您的今币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(before, popup());

        // Item 1 costs 100, which the balance covers, so the tap opens the confirmation instead of
        // toasting.
        cheap.findViewById(R.id.ll_shop_item).performClick();
        assertTrue(popup() instanceof ShopPopWindow);
        assertEquals("确定花费100今币兑换吗？", text(popup().getContentView(), R.id.tv_pop_shop));
        popup().getContentView().findViewById(R.id.btn_pop_shop_sure).performClick();
        // The purchase completes asynchronously, so the test polls until the handler has its
        // message.
        assertTrue(TestSupport.waitFor(() -> !p.messages.isEmpty()));
        assertEquals(1, p.messages.get(0).what);
        // The balance drops by exactly the price, 100, and item id 1 is now recorded as owned.
        assertEquals(gold - 100, (int) MiscApi.GOLD.get(uid));
        assertTrue(MiscApi.OWNED.get(uid).contains("1"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());

        // the exchange list still believes the old balance: the server refuses what is no longer covered
        exchangeAdapter exchange = new exchangeAdapter(p.activity, items, gold, p.handler);
        // exchangeAdapter still holds the original balance, so the row does not refuse item 1 and
        // the confirmation opens.
        View again = p.row(exchange, 0);
        assertEquals("0300今币", text(p.row(exchange, 1), R.id.tv_item_exchange_coin));
        again.findViewById(R.id.rl_item_exchange).performClick();
        // Confirming sends the request, which the server refuses: the toast appears, the balance
        // stays at gold - 100, and no second handler message arrives.
        popup().getContentView().findViewById(R.id.btn_pop_shop_sure).performClick();
        assertTrue(TestSupport.waitFor(() -> "您的今币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(gold - 100, (int) MiscApi.GOLD.get(uid));
        assertEquals(1, p.messages.size());
    }
}
