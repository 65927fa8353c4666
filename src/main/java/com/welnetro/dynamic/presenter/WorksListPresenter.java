/*
 * Loads the lists for a works screen and hands them to HotWorksView: a paged list by sort and
 * channel, a hot list by label, an initial drama list, and a markViewed call whose outcome is
 * discarded. Only loadWorks keeps state, the pageIndex counter. A refresh resets that counter, and
 * each page delivered to an attached view advances it.
 */
package com.welnetro.dynamic.presenter;

import android.annotation.SuppressLint;

import com.welnetro.dynamic.api.DynamicApi;
import com.welnetro.dynamic.view.HotWorksView;
import com.dravaren.common.base.BaseMvpPresenter;
import com.dravaren.common.bean.DynamicInfo;
import com.dravaren.common.data.AdvertRepositoryImpl;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class WorksListPresenter extends BaseMvpPresenter<HotWorksView> {

  /**
   * Next page number to request. Java starts it at 0, so a first call with isRefresh false asks
   * for page 0; a refresh sets it to 1.
   */
  private int pageIndex;

  /**
   * Requests ten items per page. Example: a refresh requests page 1, and once that page is shown
   * pageIndex becomes 2, so the next non-refresh call requests page 2. The counter advances only
   * after a successful delivery to an attached view, so a failed or dropped page is requested
   * again.
   */
  public void loadWorks(final boolean isRefresh, String sort, long channelId) {
    if (isRefresh) {
      pageIndex = 1;
    }
    DynamicApi.create().getDynamicListByTag(getUid(), sort, channelId, pageIndex, 10)
        .compose(bindToLifecycle())
        .subscribe(new SingleObserver<List<DynamicInfo>>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onSuccess(List<DynamicInfo> dynamicInfos) {
            handleWorks(dynamicInfos);
          }

          private void handleWorks(List<DynamicInfo> dynamicInfos) {
            if (getMvpView() != null) {
              getMvpView().showDynamics(dynamicInfos, isRefresh);
              pageIndex++;
            }
          }

          @Override
          public void onError(Throwable e) {
            if (getMvpView() != null) {
              getMvpView().showError(e);
            }
          }
        });
  }

  /**
   * Fetches the hot list for labelId and passes the raw List reply straight to showHotList; errors
   * reach showError only while a view is attached.
   */
  @SuppressLint("CheckResult")
  public void loadWorksByKey(String labelId) {
    DynamicApi.create().getHotList(getUid(), labelId)
        .compose(bindToLifecycle())
        .subscribe(new Consumer<List>() {
          @Override
          public void accept(List list) throws Exception {
            showWorks(list);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            if (getMvpView() != null) {
              getMvpView().showError(e);
            }
          }
        });
  }

  private void showWorks(List list) throws Exception {
    getMvpView().showHotList(list);
  }

  /**
   * Loads a drama list with the fixed arguments 0, 1 and null and shows it through showDramas;
   * errors reach showError only while a view is attached.
   */
  @SuppressLint("CheckResult")
  public void loadInitial() {
    DynamicApi.create().getJapaneseDramaList(0, 1, null)
        .compose(bindToLifecycle())
        .subscribe(new Consumer<List>() {
          @Override
          public void accept(List list) throws Exception {
            showRecommend(list);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            if (getMvpView() != null) {
              getMvpView().showError(e);
            }
          }
        });
  }

  private void showRecommend(List list) throws Exception {
    getMvpView().showDramas(list);
  }

  /**
   * Calls fetchTextPage for festivalId, page and type, then discards both the result and any
   * error.
   */
  public void markViewed(long festivalId, int page, int type) {
    AdvertRepositoryImpl.getInstance().fetchTextPage(festivalId, page,type)
        .compose(bindToLifecycle())
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
          }
        });
  }

}
