package com.belmevan.android.navigate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.net.URLEncoder;

public class Nav {
    public static void to(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void to(Context context, String url, Bundle arguments) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtras(arguments);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toWeb(Context context, String url) {
        to(context, String.format("rumo://web?url=%1$s", URLEncoder.encode(url)));
    }

    public static void forResult(Activity activity, String url, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload has no try/catch, so a URL that no activity handles throws
     * ActivityNotFoundException to the caller.
     */
    public static void forResult(Fragment fragment, String url, int requestCode) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void forResult(Fragment fragment, String url, Bundle arguments, int requestCode) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.putExtras(arguments);
        fragment.startActivityForResult(intent, requestCode);
    }
}
