/*
 * Lists local images in a grid and returns the picked one to the calling activity as the result.
 * init builds the title bar and starts a background task that collects images through
 * FindImageHelper; when it finishes, the result is wrapped and handed to a new
 * LocalPicListAdapter. The save button reads the adapter's selection and, if it is not empty,
 * returns its first item under the "imageItem" extra with RESULT_OK, then finishes.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.adapter.LocalPicListAdapter;
import cn.selvenor.cbclient.core.setting.model.ImageDetailBean;
import cn.selvenor.cbclient.core.setting.model.ImportImageItem;
import cn.selvenor.cbclient.core.setting.model.ImportImagesData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.FindImageHelper;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_fromlocal)
public class SelectPicActivity extends BaseActivity
{
    private LoadAndDisplayTask mLoadDisplayTask;
    private ImportImagesData data;

    private LocalPicListAdapter listAdapter;
    private FindImageHelper mFindImageHelper;

    @ViewInject(R.id.gv_local_album)
    GridView gvFromLocal ;
    @ViewInject(R.id.title_from_local)
    TitleBarView title ;
    
    @Override
    public void init(Bundle savedInstanceState)
    {
        initTitleBar();
        startTask();
    }
    
    private void initTitleBar()
    {
        title.setTvCenterText("全部照片");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectPicActivity.this.finish();
            }
        });
        title.setTvRightText("保存");
        title.setLyRightOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // listAdapter stays null until the background load finishes, so pressing save
                // earlier shows the toast instead of crashing.
                ArrayList<ImportImageItem> selectList = listAdapter == null ? null : listAdapter.getSelectList();
                if (selectList == null || selectList.isEmpty())
                {
                    ShowToast("请选择一张图片作为头像");
                }
                else
                {
                    Intent intent = new Intent();
                    // The adapter's listener keeps at most one selected item, so the first element
                    // is the whole selection.
                    ImportImageItem imageItem = selectList.get(0);
                    intent.putExtra("imageItem", imageItem);
                    setResult(RESULT_OK, intent);
                    SelectPicActivity.this.finish();
                }
            }
        });
    }
    private void startTask()
    {
        mFindImageHelper = new FindImageHelper(this);
        
        // Cancels any earlier load that is still running before starting a new one, so two tasks
        // never both write data.
        if (mLoadDisplayTask != null)
        {
            mLoadDisplayTask.cancel(true);
        }
        
        mLoadDisplayTask = new LoadAndDisplayTask();
        // doInBackground does not read this argument.
        mLoadDisplayTask.execute(new Integer[] { 1 });
    }
    
    private void updateUI()
    {
        // The grid is passed to the adapter so it can invalidate the grid when the selection
        // changes.
        listAdapter = new LocalPicListAdapter(this,gvFromLocal,data.getList());
        gvFromLocal.setAdapter(listAdapter);
    }

    private final class LoadAndDisplayTask extends AsyncTask<Integer, Void, ImportImagesData>
    {
        /**
         * Runs off the main thread; it queries images and wraps the list with a null second
         * argument.
         */
        @Override
        protected ImportImagesData doInBackground(Integer... params)
        {
            List<ImageDetailBean> imageList = mFindImageHelper.findImagesByFolder("");
            ImportImagesData mData = new ImportImagesData(imageList, null);
            
            return mData;
        }
        
        @Override
        protected void onPostExecute(ImportImagesData result)
        {
            super.onPostExecute(result);
            data = result;
            if (data != null)
            {
                updateUI();
            }
        }
    }
}
