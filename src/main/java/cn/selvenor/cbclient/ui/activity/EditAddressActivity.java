/*
 * Collects a postal address and returns the joined text to the activity that opened this screen.
 * The province, city and district are each picked in a separate screen, and the street line is
 * typed in. Each picker row starts another activity for a result, and onActivityResult stores the
 * choice in a field and shows it. Picks must go in order: the city needs a province, and the
 * district needs a city. Choosing a higher level clears the text of the levels below it. The
 * submit button checks the district and street, hands the joined string back through setResult and
 * closes the screen.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.core.active.activity.ActivityCarList;
import cn.selvenor.cbclient.core.active.activity.IndexActivity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_edit_address)
public class EditAddressActivity extends BaseActivity {

    @ViewInject(R.id.title_edit_address)
    TitleBarView title;
    @ViewInject(R.id.et_edit_address)
    EditText et_address;
    @ViewInject(R.id.btn_edit_address)
    Button btn;

    @ViewInject(R.id.ly_address_province)
    RelativeLayout ly_address_province;
    @ViewInject(R.id.tv_edit_address_province)
    TextView tv_province;

    @ViewInject(R.id.ly_address_city)
    RelativeLayout ly_address_city;
    @ViewInject(R.id.tv_edit_address_city)
    TextView tv_city;

    @ViewInject(R.id.ly_address_district)
    RelativeLayout ly_address_district;
    @ViewInject(R.id.tv_edit_address_district)
    TextView tv_district;

    Intent intent;

    /**
     * Result code given to setResult on submit, so whatever started this screen receives 170 along
     * with the "value" extra.
     */
    int resultCode = 170;// 返回的码
    /**
     * Request codes for the province, city and district pickers; onActivityResult pairs each one
     * with its own expected result code (170, 187, 204) and ignores any other pairing.
     */
    int request_Code = 17;
    int request_Code2 = 34;
    int request_Code3 = 51;

    /**
     * Last picked names, sent to the city and district pickers as the "brand" and "city" extras;
     * re-picking a higher level blanks only the labels, not these fields.
     */
    String province = " ";
    String city = " ";
    String district = " ";

    @OnClick({R.id.ly_address_province, R.id.ly_address_city,
            R.id.ly_address_district, R.id.btn_edit_address})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ly_address_province:
                intent = new Intent(this, IndexActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);

                startActivityForResult(intent, request_Code);
                // This runs right after the picker is launched, not when it returns, so any
                // earlier city and district are blanked and must be picked again before submit
                // passes its district check.
                tv_city.setText("");
                tv_district.setText("");
                break;
            case R.id.ly_address_city:
                // The guard reads the label rather than the province field; after a pick the label
                // holds the name plus a tab, so it is non-empty.
                if (!TextUtils.isEmpty(tv_province.getText().toString())) {
                    intent = new Intent(this, ActivityCarList.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "市");
                    bundle2.putString("brand", province);
                    intent.putExtras(bundle2);

                    startActivityForResult(intent, request_Code2);
                    tv_district.setText("");
                } else {

                    ShowToast("请先输入省");
                }
                break;
            case R.id.ly_address_district:
                // Both upper labels must be non-empty; otherwise the same hint is shown whichever
                // one is missing.
                if (!TextUtils.isEmpty(tv_city.getText().toString())
                        && !TextUtils
                        .isEmpty(tv_province.getText().toString())) {
                    intent = new Intent(this, ActivityCarList.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("type", "区");
                    bundle3.putString("brand", province);
                    bundle3.putString("city", city);
                    intent.putExtras(bundle3);

                    startActivityForResult(intent, request_Code3);

                } else {
                    ShowToast("请先输入市");
                }
                break;
            case R.id.btn_edit_address:
                // Only district and street are checked, because the district label can only be
                // filled after a province and city, and picking a province blanks it.
                if (!TextUtils.isEmpty(tv_district.getText().toString())
                        && !TextUtils.isEmpty(et_address.getText().toString())) {
                    intent = new Intent(this, GiftExchangeActivity.class);
                    Bundle b = new Bundle();
                    // The labels keep the tab appended in onActivityResult, so with picks A, B, C
                    // and street D the value is "A\tB\tC\tD".
                    b.putString("value", tv_province.getText().toString()
                            + tv_city.getText().toString()
                            + tv_district.getText().toString()
                            + et_address.getText().toString());
                    intent.putExtras(b);
                    // The intent's target class plays no part here; setResult only delivers its
                    // extras to the activity waiting for this result.
                    setResult(resultCode, intent);
                    finish();
                } else {
                    ShowToast("请输入完整");

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        et_address.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                et_address, 0.2));
        btn.setLayoutParams(dimenUtil.getParamsByLinearLayout(btn, 0.08));
        ly_address_province.setLayoutParams(dimenUtil
                .getParamsByLinearLayout(ly_address_province, 0.08));
        ly_address_city.setLayoutParams(dimenUtil.getParamsByLinearLayout(
                ly_address_city, 0.08));
        ly_address_district.setLayoutParams(dimenUtil
                .getParamsByLinearLayout(ly_address_district, 0.08));
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
    }

    private void initTitleBar() {
        title.setTvCenterText("编辑收获地址");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditAddressActivity.this.finish();

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker left with Back returns RESULT_CANCELED (0), which matches none of these codes,
        // so data is read only when a pick was made; a matching code arriving without extras would
        // throw.
        if (requestCode == request_Code && resultCode == 170) {
            // The province picker returns its name under "index", while the other two pickers use
            // "市" and "区" as keys.
            province = data.getExtras().getString("index");
            tv_province.setText(province + "\t");

        } else if (requestCode == request_Code2 && resultCode == 187) {
            city = data.getExtras().getString("市");
            tv_city.setText(city + "\t");

        } else if (requestCode == request_Code3 && resultCode == 204) {
            district = data.getExtras().getString("区");
            tv_district.setText(district + "\t");

        }
    }

}
