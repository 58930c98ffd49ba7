package com.welvevio.sszlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the main version inflates, and every string the code formats takes the arguments
 * the code passes. Widget classes that are not built yet inflate as a plain View, so the layout test
 * checks the resources (ids, attributes, drawables, styles), not the widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** name:argument types the code passes (s = a String or any object, d = an int). */
    private static final String FORMATS = "app_version:s audit_location:s batch_submit_number:d "
            + "batch_task_result_hint:dd comment_word_hint:s file_size_equal_zero:ss have_send_auth_code_to_phone:s "
            + "home_lord_old:s home_task_old:s index_complete:s index_item_attention:s index_item_income:s "
            + "index_item_income_value:ss index_item_integrity:s index_item_level:ss index_item_name_contain_blank_symbol:s "
            + "index_type:s invalid_reason:s invite_content:s invite_friend_introduce:ss location:s maket_comment_text:s "
            + "maket_group_text:s maket_prize_text:s maket_task_text:s map_task_address:s map_task_distance:s "
            + "map_task_done:s market_choice_house_number:d market_comment_num:s market_house_type_num:sss "
            + "market_location:s market_member_comment_num:s market_member_num:s market_member_photo_num:s "
            + "market_member_task_num:s market_member_task_num2:s market_pic_num:s market_task_building_name:s "
            + "market_task_dealine_time:s market_task_house_null:s market_task_num:s market_village_name:s "
            + "market_village_num:s multitask_audit:s multitask_no_audit:s multitask_no_rest:s multitask_rest:s "
            + "myTask_income:s my_empirical_value_hint2:s my_feedback_email:s my_feedback_input_number:s "
            + "my_feedback_input_number2:s my_feedback_qq_group:s my_feedback_qq_number:s my_feedback_telephone:s "
            + "my_feedback_wechat:s my_reward_num:s mytask_bonus:s mytask_scene_type:s new_version_title:s "
            + "open_permission_error_hint:s permission_manager:ss point:s rankList_level:s rankList_myMessage:sss "
            + "ranklist_myrank:s ranklist_mytasknum_month:s ranklist_mytasknum_total:s ranklist_mytasknum_week:s "
            + "ranklist_tasknum:s search_data_count_hint:s search_key:s task_building_number:s task_comment_hint:s "
            + "task_extra_money:s task_second_title:s total_unit_number:d tracking_number:s upload_picture_size:s "
            + "upload_picture_type:s withdraw_confirm_content:s";

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.indexOf('.') < 0 || name.startsWith("android.")) {
                    return null;
                }
                try {
                    Class.forName(name, false, getClass().getClassLoader());
                    return null;
                } catch (ClassNotFoundException e) {
                    return new View(context, attrs);
                }
            }
        });
        List<String> library = new ArrayList<>();
        for (java.lang.reflect.Field f : com.welvevio.libs.R.layout.class.getFields()) {
            library.add(f.getName());
        }
        String[] files = new File("src/main/res/layout").list();
        int inflated = 0;
        for (String file : files) {
            String name = file.substring(0, file.length() - ".xml".length());
            if (library.contains(name)) {
                continue;
            }
            int id = R.layout.class.getField(name).getInt(null);
            assertTrue(name, inflater.inflate(id, null) != null);
            inflated++;
        }
        assertTrue(inflated > 100);
    }

    @Test
    public void everyFormatStringTakesItsArguments() throws Exception {
        Context context = Robolectric.setupActivity(Activity.class);
        for (String entry : FORMATS.split(" ")) {
            String name = entry.substring(0, entry.indexOf(':'));
            String types = entry.substring(entry.indexOf(':') + 1);
            Object[] args = new Object[types.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = types.charAt(i) == 'd' ? (Object) (70001 + i) : "参数" + (i + 1);
            }
            int id = R.string.class.getField(name).getInt(null);
            String text = context.getString(id, args);
            for (Object arg : args) {
                assertTrue(name + " does not show " + arg + ": " + text, text.contains(String.valueOf(arg)));
            }
        }
        assertEquals(82, FORMATS.split(" ").length);
    }
}
