/*
 * Shows a full-screen dialog that the back key cannot close, lists speech languages in it and
 * saves the one the user picks. The constructor builds the list, gives it to a LanguageAdapter and
 * installs a listener. Choosing a LanguageEntity writes its accent, title and language to
 * preferences, refreshes the rows and closes the dialog. The list starts with the built-in entry,
 * then the saved choice if it differs, then groups read from a JSON asset. A tap on the content
 * container also closes the dialog.
 */
package com.quavevex.inputmethod.latin.speech;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.quavevex.inputmethod.latin.R;

import common.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.P)
public class LanguageSelectDialog extends Dialog implements View.OnClickListener{
    private RecyclerView recyclerView;
    private LanguageAdapter adapter = new LanguageAdapter();
    private Context context;
    private LinearLayout container;

    public LanguageSelectDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LanguageSelectDialog(@NonNull Context context, int themeResId) {
        super(context, 2131887076);
        this.context = context;
        // Everything is built in the constructor, so the list entries are read once per dialog
        // instance.
        initViews();
    }

    private void initViews() {
        this.setContentView(2130969086);
        // Back does not close the dialog. Only a selection or a tap on the content container
        // dismisses it.
        this.setCancelable(false);
        // Stretches the window to fill the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);

        container = findViewById(R.id.content_container);
        container.setOnClickListener(this);

        recyclerView = findViewById(R.id.language_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The list is set before the listener is installed. Nothing can be selected until the
        // dialog is shown, so the order does not matter here.
        adapter.setList(buildLanguageList());
        adapter.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(BaseNode data) {
                // The instanceof check guards the cast. Nodes that are not LanguageEntity are
                // ignored.
                if (data instanceof LanguageEntity) {
                    LanguageEntity entity = (LanguageEntity) data;
                    PreferenceUtils.putString("Language_Accent_Key", entity.accent );
                    PreferenceUtils.putString("Language_Title_Key", entity.title    );
                    PreferenceUtils.putString("Language_Key"      , entity.language );
                    // Rebinding makes every row's radio button re-read the preferences just
                    // written, before the dialog closes.
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            }
        });
    }

    /**
     * Builds the flat top-level list: the default entry, then the saved entry if it differs, then
     * one group per JSON element. A read or parse failure is only logged, and the list built so
     * far is returned, so the built-in entry is always present, along with any groups parsed
     * before the failure.
     */
    private List<BaseNode> buildLanguageList() {
        List<BaseNode> list = new ArrayList<>();

        ///添加默认的语言选项
        DefaultLanguageEntity defaultLanguageEntity = new DefaultLanguageEntity();
        defaultLanguageEntity.title = "普通话";
        defaultLanguageEntity.accent = "mandarin";
        defaultLanguageEntity.language = "zh_cn";
        list.add(defaultLanguageEntity);

        ///添加当前用户选择的，如果跟默认的语言不相同的话
        String selectAccent = PreferenceUtils.getString("Language_Accent_Key", "");
        String selectTitle = PreferenceUtils.getString("Language_Title_Key", "");
        String selectLang = PreferenceUtils.getString("Language_Key", "");
        // With nothing saved, only the built-in entry is shown.
        if (!selectAccent.isEmpty()) {
            // Either field may differ. For example, a saved cantonese/zh_cn differs in accent and
            // adds a second top-level row, while a saved mandarin/zh_cn matches and adds nothing.
            if (!selectAccent.equals(defaultLanguageEntity.accent) || !selectLang.equals(defaultLanguageEntity.language)) {
                DefaultLanguageEntity selectEntity = new DefaultLanguageEntity();
                selectEntity.title = selectTitle;
                selectEntity.accent = selectAccent;
                selectEntity.language = selectLang;
                list.add(selectEntity);
            }
        }

        ///从assets中导入其余的设置项
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("Speech/language.json"), "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder jsonText = new StringBuilder();
            String line;
            // Lines are joined without separators. Whitespace between JSON tokens is not needed,
            // so the joined text still parses.
            while ((line=reader.readLine()) != null) {
                jsonText.append(line);
            }
            reader.close();
            inputStreamReader.close();

            ///解析json导入语言选项
            JSONArray array = new JSONArray(jsonText.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String groupTitle = object.getString("name");
                JSONArray speechArray = object.getJSONArray("speech");
                List<BaseNode> subList = new ArrayList<>();
                for (int j = 0; j < speechArray.length(); j++) {
                    JSONObject speechObject = speechArray.getJSONObject(j);
                    String subTitle = speechObject.getString("name");
                    String subAccent = speechObject.getString("accent");
                    String subLanguage = speechObject.getString("language");

                    // SubLanguageEntity makes the adapter use view type 3 for rows inside a group.
                    LanguageEntity entity = new SubLanguageEntity();
                    entity.title = subTitle;
                    entity.accent = subAccent;
                    entity.language = subLanguage;
                    subList.add(entity);
                }
                // Grouped entries live only inside their group and reach the adapter's flat list
                // only when the group is expanded.
                LanguageGroupEntity groupEntity = new LanguageGroupEntity(subList, groupTitle);
                list.add(groupEntity);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.content_container) {
            dismiss();
        }
    }
}
