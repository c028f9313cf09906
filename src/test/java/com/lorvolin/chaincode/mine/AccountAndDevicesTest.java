/*
 * Logs a fresh user in through Session, then drives the account and safety screen and the device
 * manager under Robolectric against StubServer. One test walks from the mine tab to the account
 * screen and checks which activity each row asks to start; one renames the user and checks a
 * second rename is not offered; one registers a second device for the same phone and checks the
 * device list, the own-device row and deleting the other device. Started activities are read from
 * the shadow's record, and the screen under test is then built from that intent or directly.
 */
package com.lorvolin.chaincode.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.TestState;
import com.lorvolin.chaincode.common.MainActivity;
import com.lorvolin.chaincode.login.LoginResult;
import com.lorvolin.chaincode.mine.headphoto.TakePhotoActivity;
import com.lorvolin.chaincode.widgets.normal.CommonDialog;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Account and safety, reached from the mine tab, and its device list. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndDevicesTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void accountScreenFromMineTabLeadsToItsParts() throws Exception {
        // The LoginResult gives the user name the account screen must show.
        LoginResult user = Session.logInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(MainActivity.MAIN_MINE).performClick();
        ShadowLooper.idleMainLooper();
        // On the mine tab, device_layout opens the account screen, not the device list; the list
        // is reached through the account screen's own device_layout row.
        main.findViewById(R.id.device_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountAndSaveActivity.class.getName(), next.getComponent().getClassName());

        AccountAndSaveActivity account = Robolectric.buildActivity(AccountAndSaveActivity.class, next).setup().get();
        assertEquals(user.getData().getUserName(),
                ((TextView) account.findViewById(R.id.user_name_text)).getText().toString());
        // a user who came in by verification code has no password yet
        assertEquals(View.VISIBLE, account.findViewById(R.id.password_text).getVisibility());
        account.findViewById(R.id.password_layout).performClick();
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.device_layout).performClick();
        assertEquals(DeviceManagerActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.head_layout).performClick();
        // The photo row starts TakePhotoActivity for a result, so it is read from the for-result
        // record rather than from getNextStartedActivity.
        assertEquals(TakePhotoActivity.class.getName(),
                shadowOf(account).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void accountScreenRenamesOnce() throws Exception {
        Session.logInNewUser();
        AccountAndSaveActivity account = Robolectric.buildActivity(AccountAndSaveActivity.class).setup().get();
        account.findViewById(R.id.name_layout).performClick();
        // The rename dialog is a support-library AlertDialog, taken as the latest dialog right
        // after the click.
        final android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.name_edit)).setText("Reader_2");
        dialog.findViewById(R.id.comfirm_btn).performClick();
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // Only after the dialog has closed are the new name and the hidden arrow checked.
        assertEquals("Reader_2", ((TextView) account.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals(View.INVISIBLE, account.findViewById(R.id.arror_right_img).getVisibility());
        // the row still has its listener, but a second rename is not offered
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        account.findViewById(R.id.name_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == latest);
    }

    @Test
    public void devicesAreListedAndAnotherIsDeleted() throws Exception {
        TestState.giveImei();
        LoginResult user = Session.logInNewUser();
        // logInElsewhere adds a second device for the same phone, named Other Phone, so the list
        // should hold two entries.
        Session.logInElsewhere(user.getData().getPhone(), "other-phone-id", "Other Phone");
        final DeviceManagerActivity devices = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        final RecyclerView list = devices.findViewById(R.id.recycle_view);
        // The item count is read only once an adapter is attached to the list.
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        // common_view stays hidden while there are devices to show.
        assertEquals(View.GONE, devices.findViewById(R.id.common_view).getVisibility());
        // RecyclerView creates its row views during layout, so the list is measured and laid out
        // at 1080 by 1920 first; without this getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View other = null;
        View own = null;
        // Rows are told apart by name: Other Phone is the second device, any other row is this
        // phone's.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Other Phone".equals(((TextView) row.findViewById(R.id.device_name)).getText().toString())) {
                other = row;
            } else {
                own = row;
            }
        }
        // this phone's row is marked and offers no delete
        TextView ownDelete = own.findViewById(R.id.delete_text);
        assertEquals(devices.getString(R.string.local_device), ownDelete.getText().toString());
        assertFalse(ownDelete.hasOnClickListeners());
        // nor does a row that showed the other phone before it was recycled for this one
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder bound first to the other device's position and then to this phone's must
        // end with no click listener, so binding has to remove one set by an earlier bind.
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(recycled, list.getChildAdapterPosition(other));
        adapter.onBindViewHolder(recycled, list.getChildAdapterPosition(own));
        assertFalse(recycled.itemView.findViewById(R.id.delete_text).hasOnClickListeners());
        // Deleting the other device first asks through a CommonDialog; con_ok confirms, and the
        // list shrinks to the one remaining device.
        other.findViewById(R.id.delete_text).performClick();
        CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.con_ok).performClick();
        Session.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
    }
}
