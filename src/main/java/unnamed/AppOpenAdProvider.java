/*
 * Gives callers an app-open ad object without depending on the concrete ad class at compile-time
 * call sites. Both static methods return nothing useful unless SdkConfig reports the SDK as
 * enabled, and both reach the concrete class by reflection. Any Throwable along the way is
 * swallowed, so callers see false or null rather than an exception. Callers check isInitSuccess or
 * use the null from newInstance, then call loadAd and show on the returned instance.
 */
package unnamed;

import android.app.Activity;

import com.android.ads.bridge.pangle.format.PangleAppOpenAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class AppOpenAdProvider {
   private static final String CLASS_NAME = "com.android.ads.bridge.pangle.format.PangleAppOpenAd";

   public static boolean isInitSuccess() {
      boolean ret = false;
      if (SdkConfig.isEnabled()) {
         try {
            Class<?> clazz = PangleAppOpenAd.class;
            Method method = clazz.getDeclaredMethod("isInitSuccess");
            method.setAccessible(true);
            // The method is invoked with a null receiver, so it must be static. Any result that is
            // not a Boolean leaves the answer at false.
            Object obj = method.invoke(null);
            if (obj instanceof Boolean) {
               ret = ((Boolean)obj).booleanValue();
            }
         } catch (Throwable e) {
         }
      }

      return ret;
   }

   public static synchronized AppOpenAdProvider newInstance() {
      if (!SdkConfig.isEnabled()) {
         return null;
      } else {
         try {
            Class<?> clazz = PangleAppOpenAd.class;
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Creating through the declared no-argument constructor works even if that constructor
            // is not public. A failed cast or constructor error falls through to null.
            return (AppOpenAdProvider) constructor.newInstance();
         } catch (Throwable e) {
            return null;
         }
      }
   }

   public abstract void adDestroy();

   public abstract boolean isLoaded();

   public abstract void loadAd(AppOpenLoadListener listener);

   public abstract void show(Activity activity, AppOpenShowListener listener);
}
