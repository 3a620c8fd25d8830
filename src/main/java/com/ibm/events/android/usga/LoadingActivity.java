package com.ibm.events.android.usga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ibm.events.android.core.PersistActivity;
import com.ibm.events.android.core.PersistApplication;

public class LoadingActivity extends PersistActivity implements DialogInterface.OnCancelListener
{
  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // set the download time to 500 m.sec, and that the main download url is a little
    // different
    mindownloaddelay = 500;
    // The loading screen downloads the main configuration feed rather than a content feed.
    feedurl = "feed_main";

    // call super
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.loading);

    // track and launch
    ((PersistApplication)this.getApplication()).getMeasurementObject().doTrackLaunch(this);

    // the bottom image is in an image view
    ImageView imageview = (ImageView)this.findViewById(R.id.bottom_splash);
    this.setBackgroundImageMatrix(imageview);

    // initialize the progress bar to a rotating logo
    ImageView image = (ImageView)this.findViewById(R.id.progress);
    Animation loadinganim = AnimationUtils.loadAnimation(this, R.anim.rot);
    image.startAnimation(loadinganim);
  }

  /**
   * Scales the splash bitmap to fill the screen width and the height above a 185dp band, cropping
   * the bitmap so it is not distorted.
   */
  public void setBackgroundImageMatrix(ImageView imageview)
  {
    Bitmap bmp = ((BitmapDrawable)imageview.getDrawable()).getBitmap();
    Matrix matrix = imageview.getImageMatrix();
    
    Display display = this.getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    
    // now determine the view rectangle and find out how the bitmap has to be
    // stretched
    RectF viewrect = new RectF(0f, 0f, this.getWindowManager().getDefaultDisplay().getWidth(), 
        this.getWindowManager().getDefaultDisplay().getHeight() - (185 * metrics.density));
    RectF bitmaprect = LoadingActivity.getTranslationRect(viewrect, bmp.getWidth(), bmp.getHeight());
    
    // now set it into the matrix and set the matrix onto the image view
    matrix.setRectToRect(bitmaprect, viewrect, Matrix.ScaleToFit.START);
    imageview.setImageMatrix(matrix);
  }
  
  /**
   * Returns the largest rectangle from the bitmap's top-left corner with the same aspect ratio as
   * dest. Example: dest 480x615 (ratio 0.78) and bitmap 600x600 give a 468x600 source, cropped on
   * the right.
   */
  public static RectF getTranslationRect(RectF dest, float maxw, float maxh)
  {
    RectF src = null;
    
    float destrat = dest.width() / dest.height();

    // if, we have a ratio, determine to which end, should this be stretched
    if(destrat > (maxw / maxh))
    {
      src = new RectF(0f, 0f, maxw, maxw / destrat);
    }
    else
    {
      src = new RectF(0f, 0f, destrat * maxh, maxh);
    }
    
    return(src);
  }
  
  @Override
  public String getTitleText()
  {
    return null;
  }

  @Override
  public void changeCurrentView(int index)
  {
    Intent intent = null;

    switch(index)
    {
      case 0:
        intent = new Intent(this, HomeActivity.class);
        break;

      default:
        break;
    }

    // if intent is valid, then start it
    if(intent != null) 
    {
      // CLEAR_TOP keeps a second launch from stacking another home screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.startActivity(intent);
    }
  }

  @Override
  public void intinializeMyView()
  {
    // we need not format this
  }
  
  /* (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#initiateDownloaderTask(java.lang.String)
   */
  @Override
  public void initiateDownloaderTask(String feedurl)
  {
    // if there is no connection, then show a connection message
    if(this.hasNetworkConnection() == false) this.showNetWarning();
    
    // else start the main download task
    else super.initiateDownloaderTask(feedurl);
  }
  
  /**
   * warn about no network connection
   */
  public void showNetWarning()
  {
    // create a dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    AlertDialog dialog = builder.create();
    
    // set its message
    dialog.setMessage(this.getSettingsString("msg_loading_no_connect", ""));
    
    // suppport lower apis
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    {
      // blur whatever is behind the dialog
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }
    
    // listen to cancel
    dialog.setOnCancelListener(this);
    
    // and show
    dialog.show();
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.events.android.core.PersistActivity#getFeedUrl(java.lang.String)
   */
  @Override
  public String getFeedUrl(String key)
  {
    // clear the main feed url before starting it, then for all other feed urls the
    // system must pick it off from our main configuration.
    this.clearMainFeedUrlSetting();
    
    // call super
    return(super.getFeedUrl(key));
  }
  
  /**
   * clear the main settings url before moving ahead with loads
   */
  public void clearMainFeedUrlSetting()
  {
    // Removing the stored "feed_main" first makes the main feed be looked up again from the app's
    // configuration rather than a value saved before; MULTI_PROCESS lets other processes see the
    // change.
    SharedPreferences sharedPrefs = this.getSharedPreferences("settings", MODE_MULTI_PROCESS);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.remove("feed_main");
    editor.commit();
  }

  @Override
  public void onButtonClick(int buttonid)
  {
    // we need not do anything here
  }

  /*
   * (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
   */
  @Override
  public void onCancel(DialogInterface arg0)
  {
    // if the user wants to cancel the loading initiation, then we have to close off
    // the activity altogether
    try { this.finish(); } catch(Exception ex) {}
  }
  
  /**
   * override this so that no options menu is displayed
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return(false);
  }
}
