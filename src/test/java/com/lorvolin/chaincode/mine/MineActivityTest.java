/*
 * Builds MineActivity directly, first logged out and then after Session.logInNewUser, and checks
 * each state's views. Logged out, the login button shows and asks for LoginActivity; logged in, a
 * new instance shows the user's name and the logout button, and its about row asks for
 * AboutActivity.
 */
package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.login.LoginActivity;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity form of the mine screen, which nothing starts, opens in both login states. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void opensLoggedOutAndLoggedIn() throws Exception {
        MineActivity out = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, out.findViewById(R.id.login_btn).getVisibility());
        out.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // The returned LoginResult gives the name the second instance must show.
        LoginResult user = Session.logInNewUser();
        MineActivity in = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(user.getData().getUserName(), ((TextView) in.findViewById(R.id.name_text)).getText().toString());
        assertEquals(View.VISIBLE, in.findViewById(R.id.logout_btn).getVisibility());
        in.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(in).getNextStartedActivity().getComponent().getClassName());
    }
}
