/*
 * Runs a first start end to end. Storage is granted up front so LoadingActivity does not stop at a
 * permission request. The test accepts the agreement dialog, then checks and builds, in turn, the
 * activities that LoadingActivity and GuideActivity record, ending with LoginActivity.
 */
package com.zalnolor.YAX;

import android.Manifest;
import android.content.Intent;

import com.zalnolor.YAX.activities.GuideActivity;
import com.zalnolor.YAX.activities.LoadingActivity;
import com.zalnolor.YAX.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Starts the app from its launcher as a phone would: agreement, update check, guide, login. */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherLeadsThroughAgreementAndGuideToLogin() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The submit view of the latest dialog accepts the agreement; LoadingActivity then records
        // the guide intent and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_exam_dialog_txt_summit).performClick();
        waitFor(loading::isFinishing);
        Intent guideIntent = Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.activity_guide_img).performClick();
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class).setup();
    }
}
