package com.solteto.tianfengkezhan.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.PopupWindow;

import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shop screens' helpers: a tall screen, so that every list row is laid out. */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class ShopTestCase extends AppTestCase {

    /** Starts the screen that the last click on this activity started, the way Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in, selects the whole cart and checks out; returns the confirmation once address and postage are shown. */
    protected ShopOrderRecyActivity checkOut() throws Exception {
        logIn("test");
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        waitFor(() -> text(screen(cart), "购物车中共") != null);
        cart.findViewById(R.id.shop_cart_cb).performClick();
        cart.findViewById(R.id.shop_cart_submit).performClick();
        ShopOrderRecyActivity order = next(cart, ShopOrderRecyActivity.class);
        waitFor(() -> ((TextView) order.findViewById(R.id.shop_tv_mailPrice)).length() > 0
                && (text(screen(order), "张三") != null || text(screen(order), "李四") != null || !server.store.where("addresses", a -> "u1".equals(a.get("memberId"))).stream().findAny().isPresent()));
        return order;
    }

    /** Clicks the view with this id in the last popup shown. */
    protected static void popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        p.getContentView().findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown view with this text in the tree, or null. */
    protected static TextView text(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = text(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    protected static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row (below the given parent view) that shows this text. */
    protected static View row(View list, String text) {
        View v = text(list, text);
        assertNotNull("no row shows " + text, v);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
