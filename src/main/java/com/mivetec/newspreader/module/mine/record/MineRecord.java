/*
 * Contract between the record list screen and its logic: the view shows loading, deletion, empty
 * and guide states, while the presenter pages records from the server, deletes one or all of them,
 * and pushes the accumulated list back to the view.
 */
package com.mivetec.newspreader.module.mine.record;

import com.mivetec.newspreader.bean.mine.RecordBean;
import com.mivetec.newspreader.module.base.BaseListView;
import com.mivetec.newspreader.module.base.BasePresenter;

import java.util.List;

public interface MineRecord {

    interface View extends BaseListView<MineRecord.Presenter> {

        void onLoadData();

        void onDoDeleteRecord(String id, int position);

        void showDeleteRecord(int position);

        void showDelAllRecord();

        void showGuide();

        void removeGuide();
    }

    interface Presenter extends BasePresenter {

        void doLoadData();

        void doLoadMore();

        void doRequest(int pageId);

        void doDeleteRecord(String id, int position);

        void doSetAdapter(List<RecordBean> detailsBeanList);

        void doShowNoMore();
    }
}
