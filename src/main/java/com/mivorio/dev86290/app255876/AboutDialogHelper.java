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
   static AlertDialog createAboutDialog(Context context) {
      String appName = context.getString(R.string.app_name);
      String title = context.getString(R.string.about_dialog_title, appName);
      // The wrapper applies the AboutDialog style to both the inflated view and the builder, so
      // the dialog and its contents share one theme.
      ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.AboutDialog);
      View aboutView = View.inflate(themeContext, R.layout.about_dialog, null);
      TextView versionView = (TextView)aboutView.findViewById(R.id.app_version);
      if(versionView != null) {
         String version = getAppVersion(context);
         // Html.fromHtml lets the format string carry markup around the version; an empty version
         // from getAppVersion still fills the placeholder.
         versionView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, version)));
      }

      TextView developerView = (TextView)aboutView.findViewById(R.id.app_developer);
      if(developerView != null) {
         // The link movement method is what makes the anchor in the developer line clickable;
         // setText alone would only render it as styled text.
         developerView.setMovementMethod(LinkMovementMethod.getInstance());
         developerView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b><a href=\"http://www.appmaker.example\">Appmaker Studio</a></b>")));
         developerView.setVisibility(View.VISIBLE);
      }

      TextView buildView = (TextView)aboutView.findViewById(R.id.build_version);
      if(buildView != null) {
         buildView.setText(context.getString(R.string.about_dialog_build_version, "4.5.1/329"));
      }

      TextView copyrightView = (TextView)aboutView.findViewById(R.id.copyright);
      if(copyrightView != null) {
         copyrightView.setText(context.getString(R.string.about_dialog_copyright, "2015"));
      }

      View separatorView = aboutView.findViewById(R.id.about_separator);
      if(separatorView != null) {
         separatorView.setVisibility(View.VISIBLE);
      }

      View mivorioAboutView = aboutView.findViewById(R.id.about_mivorio);
      if(mivorioAboutView != null) {
         mivorioAboutView.setVisibility(View.GONE);
      }

      View logoView = aboutView.findViewById(R.id.mivorio_logo);
      if(logoView != null) {
         logoView.setVisibility(View.GONE);
      }

      View bannerView = aboutView.findViewById(R.id.mivorio_banner);
      if(bannerView != null) {
         bannerView.setVisibility(View.GONE);
      }

      TextView customTextView = (TextView)aboutView.findViewById(R.id.custom_text);
      if(customTextView != null) {
         customTextView.setVisibility(View.GONE);
      }

      AboutCustomizer.init();
      // The notice is visible exactly when readAnalyticsEnabled returns true; here it is set
      // regardless of isAnyEnabled.
      View analyticsView = aboutView.findViewById(R.id.analytics_notice);
      if(analyticsView != null) {
         boolean analyticsEnabled = AnalyticsHelper.readAnalyticsEnabled(context);
         analyticsView.setVisibility(analyticsEnabled?View.VISIBLE:View.GONE);
      }

      // The Shown event is sent each time a dialog is built, not each time one is displayed.
      AnalyticsHelper.sendAllEvent("About Dialog", "Shown", null);
      // A null listener on the OK button means pressing it just dismisses the dialog; the caller
      // must still call show().
      return (new AlertDialog.Builder(themeContext)).setTitle(title).setView(aboutView).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
   }

   /**
    * Acts only when AnalyticsHelper.isAnyEnabled() is true, so otherwise the notice keeps whatever
    * visibility it already had; a dialog without the notice view is skipped.
    */
   static void updateAnalyticsNotice(Dialog dialog) {
      if(AnalyticsHelper.isAnyEnabled()) {
         View analyticsView = dialog.findViewById(R.id.analytics_notice);
         if(analyticsView != null) {
            boolean analyticsEnabled = AnalyticsHelper.readAnalyticsEnabled(dialog.getContext());
            analyticsView.setVisibility(analyticsEnabled?View.VISIBLE:View.GONE);
         }
      }

   }

   /**
    * Returns the versionName of the running package, looked up by its own package name.
    */
   private static String getAppVersion(Context context) {
      String result = "";

      try {
         // An unknown package leaves the version as an empty string.
         result = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }

      return result;
   }
}
