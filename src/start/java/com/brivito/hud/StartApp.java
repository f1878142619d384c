/*
 * A Robolectric test drives the app as a user would: it loads optional per-area verb handlers by
 * reflection, launches the app, then replays a line-based script and prints a screen summary after
 * the launch and after each recognised verb. Core verbs are tried before area verbs, and areas in
 * AREAS order, so an area cannot take over a core verb. The last toast, speech and dialog are kept
 * between summaries so each is printed when it changes. When the script ends, a screenshot is
 * written.
 */
package com.brivito.hud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brivito.hud.library.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the manifest's launcher activity under Robolectric (the host), follows it to
 * the screen it opens and prints what the screen shows. With -Dstart.script=FILE it then runs the
 * file's lines (`verb args`, # for comments) as a user would and prints the screen after each.
 * Core verbs: show, tap ID, tapText TEXT, type ID TEXT, check ID, back, wait MS, dialog BUTTON,
 * restart, screenshot FILE. Each area adds its verbs in com.brivito.hud.start.*Commands. The screen
 * is a landscape phone's; at the end the screen is saved as a picture (-Dstart.screenshot), which
 * shows the app only where Robolectric's native graphics run (x86_64: the pom picks them there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp {
    /**
     * Simple class names under com.brivito.hud.start; their order is the order in which areas are
     * asked for a verb.
     */
    private static final String[] AREAS = {"VoiceCommands", "MapCommands", "NavigationCommands",
            "PhoneMusicCommands", "SettingsCommands", "BleMiscCommands"};
    private final List<StartCommand> commands = new ArrayList<>();
    /**
     * lastToast, lastSpoken and lastDialog hold what the previous summary saw, so show can skip
     * repeats.
     */
    private String lastToast;
    private String lastSpoken;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        for (String area : AREAS) {
            try {
                // Each area needs a no-argument constructor; one instance serves the whole run, so
                // an area can keep state from line to line.
                commands.add((StartCommand) Class.forName("com.brivito.hud.start." + area).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException absent) {
                // that area has no verbs
            }
        }
        HudTest.resetStatics();
        List<String> script = new ArrayList<>();
        // Without start.script the script is empty, and the run only launches, prints one screen
        // and saves the screenshot.
        String file = System.getProperty("start.script", "");
        if (!file.isEmpty()) {
            script = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        }
        say("== start: " + launcherName());
        HudTest.launch();
        show();
        for (String line : script) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            say("");
            say("> " + line);
            // The line splits once into the verb and the rest; rest keeps its spacing for
            // free-text verbs, and args is rest split on whitespace. For "type et_name Ann Lee"
            // the verb is type, rest is "et_name Ann Lee" and args is [et_name, Ann, Lee].
            String[] words = line.split("\\s+", 2);
            String[] args = words.length > 1 ? words[1].split("\\s+") : new String[0];
            // An unknown verb prints a notice and skips the idle and the screen summary; the
            // script goes on.
            if (!runCore(words[0], words.length > 1 ? words[1] : "", args) && !runArea(words[0], args)) {
                say("unknown verb: " + words[0]);
                continue;
            }
            idle(100);
            show();
        }
        // The final screenshot goes to start.screenshot, or target/start-screen.png, through
        // runCore like a script line.
        runCore("screenshot", "", new String[]{System.getProperty("start.screenshot", "target/start-screen.png")});
    }

    private String launcherName() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(HudTest.app().getPackageName());
        // Resolves the launcher activity of the app's own package, used only for the printed
        // header.
        return HudTest.app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
    }

    private boolean runArea(String verb, String[] args) throws Exception {
        for (StartCommand c : commands) {
            if (c.run(this, verb, args)) {
                return true;
            }
        }
        return false;
    }

    private boolean runCore(String verb, String rest, String[] args) throws Exception {
        switch (verb) {
            case "show":
                return true;
            case "wait":
                // the app's own threads get the real time, the main thread the same time on its clock
                for (long left = Long.parseLong(args[0]); left > 0; left -= 100) {
                    Thread.sleep(Math.min(100, left));
                    idle(Math.min(100, left));
                }
                return true;
            case "tap":
                view(args[0]).performClick();
                return true;
            case "check":
                ((CompoundButton) view(args[0])).toggle();
                return true;
            case "tapText":
                // The whole text must match a shown TextView exactly; the tree is searched depth
                // first and the first match is used.
                View v = findText(activity().getWindow().getDecorView(), rest);
                if (v == null) {
                    say("no view shows " + rest);
                } else {
                    // A label often sits inside a clickable row, so the nearest clickable ancestor
                    // is clicked, or the topmost view if none is clickable.
                    while (!v.isClickable() && v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    }
                    v.performClick();
                }
                return true;
            case "type":
                EditText edit = (EditText) view(args[0]);
                // The text is rest without the id word, trimmed, so spaces inside the text
                // survive.
                edit.setText(rest.substring(args[0].length()).trim());
                // Masking the IME options keeps only the action, such as search or done, so the
                // field's editor-action handler sees what a keyboard press would send.
                edit.onEditorAction(edit.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                return true;
            case "back":
                activity().onBackPressed();
                return true;
            case "dialog":
                // Only the latest dialog is searched, and only AlertDialog buttons whose label
                // equals rest are clicked; no match does nothing and still counts as handled.
                Dialog d = ShadowDialog.getLatestDialog();
                if (d instanceof AlertDialog) {
                    for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                        Button b = ((AlertDialog) d).getButton(which);
                        if (b != null && rest.contentEquals(b.getText())) {
                            b.performClick();
                        }
                    }
                }
                return true;
            case "restart":
                // the user leaves the app (the process ends) and starts it again; settings stay
                HudTest.kill();
                say("== start again: " + launcherName());
                HudTest.resetStatics();
                HudTest.launch();
                return true;
            case "recreate":
                // Android makes the screen anew (a configuration change); the process lives on
                HudTest.recreate();
                return true;
            case "screenshot":
                View root = activity().getWindow().getDecorView();
                // The size is at least 1 so createBitmap does not fail on a root that has no width
                // or height yet.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(args[0])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                say("saved " + args[0]);
                return true;
            default:
                return false;
        }
    }

    // ---- for the areas' verbs ----

    public Activity activity() {
        return HudTest.current;
    }

    public void idle(long ms) throws Exception {
        HudTest.idle(ms);
    }

    public void say(String line) {
        System.out.println(line);
    }

    /**
     * The name is resolved to an id in the app's package; an unknown name gives 0, and that or no
     * shown view with the id throws, which ends the run.
     */
    public View view(String idName) {
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        View v = id == 0 ? null : findShown(activity().getWindow().getDecorView(), id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return v;
    }

    /**
     * Depth first, the first shown match wins, so a hidden view with the same id is passed over.
     */
    private static View findShown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen: the activity, its top fragment, the shown texts, dialogs, toasts and speech. */
    public void show() {
        Activity a = activity();
        // The fragment name is added only for the fragmentation library's activities that have a
        // top fragment.
        String top = a instanceof SupportActivity && ((SupportActivity) a).getTopFragment() != null
                ? " / " + ((SupportActivity) a).getTopFragment().getClass().getSimpleName() : "";
        say("[screen] " + a.getClass().getSimpleName() + top + (a.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        say("  shows: " + String.join(" | ", texts));
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog is printed in full on every summary.
        if (d != null && d.isShowing()) {
            String title = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getTitle()) : "";
            String message = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
            List<String> dialogTexts = new ArrayList<>();
            collect(d.getWindow().getDecorView(), dialogTexts);
            say("  dialog: " + title + " | " + message + " | " + String.join(" | ", dialogTexts));
        } else if (d != lastDialog && d != null) {
            say("  dialog closed");
        }
        lastDialog = d;
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last summary's, so the same text
        // toasted twice in a row shows once.
        if (toast != null && !toast.equals(lastToast)) {
            say("  toast: " + toast);
        }
        lastToast = toast;
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        String spoken = tts == null ? null : shadowOf(tts).getLastSpokenText();
        if (spoken != null && !spoken.equals(lastSpoken)) {
            say("  spoken: " + spoken);
        }
        lastSpoken = spoken;
        // Each named overlay is reported only while it is on screen.
        for (String overlay : new String[]{"layout_recording", "fl_black_screen", "tv_network_failed"}) {
            int id = a.getResources().getIdentifier(overlay, "id", a.getPackageName());
            View o = a.findViewById(id);
            if (o != null && o.isShown()) {
                say("  over it: " + overlay);
            }
        }
        View layout = a.findViewById(a.getResources().getIdentifier("fl_layout", "id", a.getPackageName()));
        // Any scale other than 1 on fl_layout is reported; a scaleX of -1, for example, is a
        // horizontal flip.
        if (layout != null && (layout.getScaleX() != 1f || layout.getScaleY() != 1f)) {
            say("  mirrored: scaleX " + layout.getScaleX() + ", scaleY " + layout.getScaleY());
        }
        // screenBrightness is the window's own value, where -1 means the system default.
        say("  brightness: " + a.getWindow().getAttributes().screenBrightness
                + ", play mode " + SharedPreferencesUtil.getInstance(a).getPlayMode());
    }

    private static void collect(View v, List<String> out) {
        // A hidden view and all of its children are skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                // Only positive ids are looked up; a generated id has no entry name, the lookup
                // throws and the prefix stays empty.
                id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + "=" : "";
            } catch (android.content.res.Resources.NotFoundException generatedId) {
                // a view without a resource id
            }
            // Check boxes and switches get [x] or [ ] before their text, after the id prefix.
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") : "";
            out.add(id + state + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
