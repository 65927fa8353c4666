/*
 * Dialog fragment version of AbstractMvpActivity that runs the same BaseMvpProxy flow from
 * fragment callbacks. Saved presenter state is restored before the fragment attaches itself as the
 * view. Setup callbacks reach the proxy after super, and teardown callbacks before super. It
 * differs from the activity in two ways: onResume is forwarded only when the fragment implements
 * IMvpBaseView, and there is no after-save flag.
 */
package com.dravaren.common.base;

import android.os.Bundle;
import android.util.Log;

import com.dravaren.common.base.factory.BaseMvpProxy;
import com.dravaren.common.base.factory.PresenterMvpFactory;
import com.dravaren.common.base.factory.PresenterMvpFactoryImpl;
import com.dravaren.common.base.factory.PresenterProxyInterface;

public class AbstractMvpDialogFragment<V extends IMvpBaseView, P extends AbstractMvpPresenter<V>>
    extends com.trello.rxlifecycle3.components.support.RxDialogFragment implements PresenterProxyInterface<V, P> {
  private static final String KEY_SAVE_PRESENTER = "key_save_presenter";
  private static final String TAG_LOG = "Super-mvp";

  /**
   * Simple name of the concrete subclass; it is protected, so subclasses can read it.
   */
  protected final String TAG = getClass().getSimpleName();
  /**
   * Created at construction from the runtime subclass, as in the activity.
   */
  private BaseMvpProxy<V, P> mMvpProxy = new BaseMvpProxy<>(PresenterMvpFactoryImpl.createFactory(getClass()));
  private String mFragmentName = getClass().getName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    logInfo(mFragmentName + " V onCreate...");
    logInfo(mFragmentName + " V onCreate... mProxy=" + mMvpProxy);
    logInfo(mFragmentName + " V onCreate... this=" + this.hashCode());
    // Null on a first creation. Otherwise the nested presenter bundle is handed back before the
    // view is attached.
    if (savedInstanceState != null) {
      mMvpProxy.onRestoreInstanceState(savedInstanceState.getBundle(KEY_SAVE_PRESENTER));
    }

    if (this instanceof IMvpBaseView) {
      ((BaseMvpProxy) mMvpProxy).onCreate((IMvpBaseView) this, savedInstanceState);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    logInfo(mFragmentName + " V onStart...");
    mMvpProxy.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    logInfo(mFragmentName + " V onResume...");
    // Only fragments that attached a view forward resume. Pause, stop and destroy are forwarded
    // with no such check.
    if (this instanceof IMvpBaseView) {
      mMvpProxy.onResume();
    }
  }

  @Override
  public void onPause() {
    // Proxy first, then super, matching the activity's teardown order.
    mMvpProxy.onPause();
    super.onPause();
    logInfo(mFragmentName + " V onPause...");
  }

  @Override
  public void onStop() {
    mMvpProxy.onStop();
    super.onStop();
    logInfo(mFragmentName + " V onStop...");
  }

  @Override
  public void onDestroy() {
    mMvpProxy.onDestroy();
    super.onDestroy();
    logInfo(mFragmentName + " V onDestroy...");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    logInfo(mFragmentName + " V onSaveInstanceState...");
    // Stored under the same key onCreate reads, so the proxy's bundle is there when the fragment
    // is recreated.
    outState.putBundle(KEY_SAVE_PRESENTER, mMvpProxy.onSaveInstanceState());
  }

  @Override
  public void setPresenterFactory(PresenterMvpFactory<V, P> mPresenterFactory) {
    logInfo(mFragmentName + " V setPresenterFactory...");
    mMvpProxy.setPresenterFactory(mPresenterFactory);
  }

  @Override
  public PresenterMvpFactory<V, P> getPresenterFactory() {
    logInfo(mFragmentName + " V getPresenterFactory...");
    return mMvpProxy.getPresenterFactory();
  }

  @Override
  public P getMvpPresenter() {
    logInfo(mFragmentName + " V getMvpPresenter...");
    return mMvpProxy.getMvpPresenter();
  }

  private void logInfo(String info){
    // Reads the activity's constant, so one switch controls logging for both base classes.
    if(AbstractMvpActivity.DEBUG){
      Log.d(TAG_LOG,info);
    }
  }
}
