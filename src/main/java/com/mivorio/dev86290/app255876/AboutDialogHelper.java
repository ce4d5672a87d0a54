package com.mivorio.dev86290.app255876;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogHelper {
   /**
    * Builds on a themed context, so both the inflated view and the dialog use the AboutDialog
    * style.
    */
   static AlertDialog createAboutDialog(Context context) {
      String appName = context.getString(R.string.app_name);
      String title = context.getString(R.string.about_dialog_title, new Object[]{appName});
      ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.AboutDialog);
      View aboutView = View.inflate(themeContext, R.layout.about_dialog, null);
      TextView versionView = (TextView)aboutView.findViewById(R.id.app_version);
      // Each optional view is filled only when the layout contains it; absent ids are skipped.
      if(versionView != null) {
         String version = getAppVersion(context);
         versionView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[]{version})));
      }

      TextView developerView = (TextView)aboutView.findViewById(R.id.app_developer);
      if(developerView != null) {
         // The link in the developer text is clickable only with LinkMovementMethod set.
         developerView.setMovementMethod(LinkMovementMethod.getInstance());
         developerView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{"<b><a href=\"http://www.appmaker.example\">Appmaker Studio</a></b>"})));
         // Visibility 0 is VISIBLE and 8 is GONE throughout.
         developerView.setVisibility(0);
      }

      TextView buildView = (TextView)aboutView.findViewById(R.id.build_version);
      if(buildView != null) {
         buildView.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.5.1/329"}));
      }

      TextView copyrightView = (TextView)aboutView.findViewById(R.id.copyright);
      if(copyrightView != null) {
         copyrightView.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2015"}));
      }

      View separatorView = aboutView.findViewById(R.id.about_separator);
      if(separatorView != null) {
         separatorView.setVisibility(0);
      }

      View mivorioAboutView = aboutView.findViewById(R.id.about_mivorio);
      if(mivorioAboutView != null) {
         mivorioAboutView.setVisibility(8);
      }

      View logoView = aboutView.findViewById(R.id.mivorio_logo);
      if(logoView != null) {
         logoView.setVisibility(8);
      }

      View bannerView = aboutView.findViewById(R.id.mivorio_banner);
      if(bannerView != null) {
         bannerView.setVisibility(8);
      }

      TextView customTextView = (TextView)aboutView.findViewById(R.id.custom_text);
      if(customTextView != null) {
         customTextView.setVisibility(8);
      }

      AboutCustomizer.init();
      // The notice is visible exactly when readOptOut returns true; here it is set regardless of
      // isAnyEnabled.
      View analyticsView = aboutView.findViewById(R.id.analytics_notice);
      if(analyticsView != null) {
         boolean optOut = AnalyticsHelper.readOptOut(context);
         analyticsView.setVisibility(optOut?0:8);
      }

      AnalyticsHelper.sendAllEvent("About Dialog", "Shown", (String)null);
      return (new AlertDialog.Builder(themeContext)).setTitle(title).setView(aboutView).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
   }

   static void updateAnalyticsNotice(Dialog dialog) {
      // Leaves the notice untouched unless some analytics is enabled, unlike the initial setup.
      if(AnalyticsHelper.isAnyEnabled()) {
         View analyticsView = dialog.findViewById(R.id.analytics_notice);
         if(analyticsView != null) {
            boolean optOut = AnalyticsHelper.readOptOut(dialog.getContext());
            analyticsView.setVisibility(optOut?0:8);
         }
      }

   }

   private static String getAppVersion(Context context) {
      String result = "";

      try {
         // Flag 128 is GET_META_DATA; an unknown package leaves the version as an empty string.
         result = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         ;
      }

      return result;
   }
}
