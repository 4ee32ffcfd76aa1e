/*
 * Binds local images into square grid cells that each have a checkbox, and keeps at most one image
 * selected. checkBoxMap records which item each checkbox view currently shows. One shared listener
 * clears every item's selected flag, sets the clicked item's flag, rebuilds selectList, and then
 * pushes the flags back to every recorded checkbox. getSelectList returns that live list to the
 * activity.
 */
package cn.selvenor.cbclient.core.setting.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.model.ImportImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class LocalPicListAdapter extends BaseAdapter
{
    /**
     * This is the caller's list; the selected flags of its items are changed in place.
     */
    private List<ImportImageItem> resultList;
    /** 屏幕宽度 */
    private float screenWidth;
    /** 图片宽度 */
    private int picWidth;
    private GridView gvFromLocal;
    private Context context;
    private LayoutInflater inflater;
    /**
     * It acts only when the new checked state differs from the item's flag. That check stops
     * refreshView's setChecked calls from re-entering here without end. Example: with A selected,
     * the user checks B, so every flag becomes false, B's flag becomes true and selectList becomes
     * [B]. Unchecking A's box then fires this listener with false, which already matches A's flag,
     * so nothing more happens.
     */
    private final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
        {
            CheckBox checkBoxView = (CheckBox)buttonView;  
            ImportImageItem item = checkBoxMap.get(checkBoxView);  
            if(isChecked!=item.selected){  
                List<ImportImageItem> list =resultList;
                for(int i=0;i<list.size();i++){  
                    list.get(i).selected=false;  
                }  
                if(item!=null)  
                    item.selected=isChecked;  
                selectList.clear();
                if (isChecked)
                    selectList.add(item) ;
              
                checkBoxMap.put(checkBoxView, item);  
                gvFromLocal.invalidate();  
                refreshView();  
            }  
            
        }
        /**
         * Each checkbox is set from the flag of the item it was last bound to, so recycled cells
         * show the current selection.
         */
        private void refreshView() {  
            for (CheckBox checkBox : checkBoxMap.keySet()) {  
                checkBox.setChecked(checkBoxMap.get(checkBox).selected);  
            }  
              
        } 
    }
   
   
    private CheckBoxListener mCheckBoxListener = new CheckBoxListener(); 
    /**
     * Holds either zero items or one, because the listener clears it before adding.
     */
    private ArrayList<ImportImageItem> selectList = new ArrayList<ImportImageItem>();
    /**
     * Shared by every cell: a 150 ms fade-in, memory caching, and the default icon while loading,
     * on failure and for an empty URI.
     */
    public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
    .displayer(new FadeInBitmapDisplayer(150))
    .cacheInMemory(true)
    .showImageOnLoading(R.drawable.img_default_icon)
    .showImageOnFail(R.drawable.img_default_icon)
    .showImageForEmptyUri(R.drawable.img_default_icon)
    .build();
    public HashMap<TextView, String> headMap = new HashMap<TextView, String>();
    /**
     * Keyed by checkbox view, so rebinding a recycled cell overwrites its entry, and the size
     * stays at the number of cells created.
     */
    public HashMap<CheckBox, ImportImageItem> checkBoxMap = new HashMap<CheckBox, ImportImageItem>(); 
    public LocalPicListAdapter(Context mContext, GridView gridView, List<ImportImageItem> dataList)
    {
        context=mContext;
        gvFromLocal = gridView;
        resultList = dataList;
        inflater = LayoutInflater.from(context);
        new DisplayMetrics();  
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;  
        // The cell size is a third of the screen width minus 20 px, for example 1080 / 3 − 20 =
        // 340 px on a 1080 px wide screen.
        picWidth = (int) ((screenWidth / 3.0f) - 20.0f);  
      
    }
    public ArrayList<ImportImageItem> getSelectList()
    {
        return selectList;
    }
    @Override
    public int getCount()
    {
        return resultList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_localpic, parent, false);
            holder.imgLocalPic = (ImageView)convertView.findViewById(R.id.img_local_pic);
            holder.cbSelect = (CheckBox)convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        ImportImageItem imageItem = (ImportImageItem) getItem(position);
      
        // The map is updated before setChecked. When setChecked fires the listener, it then looks
        // up the new item, whose flag already equals the state being set, so binding never changes
        // the selection.
        checkBoxMap.put(holder.cbSelect, imageItem); 
        holder.cbSelect.setOnCheckedChangeListener(mCheckBoxListener);  
        holder.imgLocalPic.setLayoutParams(new RelativeLayout.LayoutParams(  
                picWidth, picWidth));  
        
        // An item that is still in selectList keeps its selected flag when it is bound again.
        if (selectList.contains(imageItem))
        {
            imageItem.selected = true;
        }
        holder.cbSelect.setChecked(imageItem.selected);
        ImageLoader.getInstance().displayImage("file://" + imageItem.getImage(), holder.imgLocalPic, imgOptions);
        return convertView;
    }

  

    static class ViewHolder
    {
        ImageView imgLocalPic;
        CheckBox cbSelect;
      
    }
}
