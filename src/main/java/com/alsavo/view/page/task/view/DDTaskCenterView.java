/*
 * Shows one task in a task-center list: its name, icon, optional summary and a button whose look
 * and click action depend on the task status. The constructor styles the summary once from the
 * config. setData then fills the content for each item and calls initBtnStatus, which picks the
 * normal, wait or completed button style. An unfinished task's button opens the task's event URI,
 * asking for login first. A button for a finished task requests its reward score, then restyles
 * itself from the returned status and refreshes the stored member.
 */
package com.alsavo.view.page.task.view;

import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.bean.DDScoreBean;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.task.R;
import com.alsavo.view.page.task.style.DDConfigCmpTaskCenter;
import com.alsavo.widget.v3.DDButton;
import com.alsavo.widget.v3.DDTextView;

import org.json.JSONObject;

public class DDTaskCenterView extends DDBaseItemView {

    private DDConfigCmpTaskCenter taskConfig; // item样式配置类
    /**
     * Status strings from the item that select the button style; any other value leaves the button
     * as it was.
     */
    private final String STATUS_UNDO = "undo";//待完成
    private final String STATUS_DONE = "done";//待领奖
    private final String STATUS_COMPLETED = "taken_reward";//已完成
    @InjectByName
    public DDButton btn_task;
    @InjectByName
    public DDTextView tv_summary;
    /**
     * event and taskId are replaced on each setData and read by the click listeners at click time,
     * so a click acts on the last bound item.
     */
    private String event;
    private String taskId;

    public DDTaskCenterView(DDViewContext context, DDViewGroup parent, DDConfigCmpTaskCenter styleData) {
        super(context, parent, styleData);
        taskConfig = styleData;
        // initView dereferences tv_summary, so it relies on that field being set by the time the
        // constructor body runs.
        initView();
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.item_task_1};
    }

    private void initView() {
        if (taskConfig != null && taskConfig.briefIsVisiable) {
            tv_summary.setVisibility(View.VISIBLE);
            tv_summary.setTextSizeSp(taskConfig.briefTextSize);
            tv_summary.setTextColor(taskConfig.briefTextColor);
            tv_summary.setTextLine(taskConfig.briefLineNum);
            tv_summary.setEllipsizeEnd();
            tv_summary.setIncludeFontPadding();
            tv_summary.setLineSpacing(taskConfig.getBriefLineSpace());
            tv_summary.setPadding(taskConfig.getBriefPadding());
            tv_summary.setMargin(taskConfig.getBriefMargin());
            tv_summary.setTextAlign(taskConfig.briefTextAlignment);
            tv_summary.setBold(taskConfig.briefTextIsBold);
            // The background colour is applied only when one is configured; otherwise the layout's
            // own background stays.
            if (taskConfig.briefTextBg != null) {
                tv_summary.setBackgroundColor(taskConfig.briefTextBg.getColor());
            }
        } else {
            tv_summary.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(int position, Object data) {
        if (data != null) {
            // Assumes data is a DDComponentBean, so any other type throws ClassCastException; a
            // null item leaves the view unchanged.
            DDComponentBean bean = (DDComponentBean) data;
            DDContentBean item = bean.item;
            if (item != null) {
                setTitle(item.getName());
                setImage(item.getIcon());
                tv_summary.setText(item.getDescription());
                event = item.getTaskCenterEvent();
                taskId = item.getId();
                initBtnStatus(item.getStatus());
            }
        }
    }

    private void initBtnStatus(String status) {
        // With an empty status or no config, the button keeps whatever look and listener it had
        // before.
        if (!TextUtils.isEmpty(status) && null != taskConfig) {
            if (status.equals(STATUS_UNDO)) {
                btn_task.setBackground(taskConfig.getNormalBg(btn_task));
                btn_task.setText(taskConfig.getBtnNormalText());
                btn_task.setTextSize(taskConfig.getBtnNormalTextSize());
                btn_task.setTextColor(taskConfig.getBtnNormalTextColor());
                setUndoClick();
            } else if (status.equals(STATUS_DONE)) {
                btn_task.setBackground(taskConfig.getWaitBg(btn_task));
                btn_task.setText(taskConfig.getBtnWaitText());
                btn_task.setTextSize(taskConfig.getBtnWaitTextSize());
                btn_task.setTextColor(taskConfig.getBtnWaitTextColor());
                setDoneClick();
            } else if (status.equals(STATUS_COMPLETED)) {
                btn_task.setBackground(taskConfig.getCompletedBg(btn_task));
                btn_task.setText(taskConfig.getBtnCompletedText());
                btn_task.setTextSize(taskConfig.getBtnCompletedTextSize());
                btn_task.setTextColor(taskConfig.getBtnCompletedTextColor());
                // No listener is installed for this state; the button is only marked not
                // clickable.
                btn_task.setClickable(false);
            }
        }
    }

    private void setUndoClick() {
        btn_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked when the button is clicked, not when the status is bound.
                if (!DDMemberManager.isLogin()) {
                    DDController.goToLogin(mContext);
                } else {
                    openEvent(event);
                }
            }
        });
    }

    private void setDoneClick() {
        btn_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScores(taskId);
            }
        });
    }

    private void openEvent(String event) {
        if (!TextUtils.isEmpty(event) && TextUtils.equals("alsavo://none", event)) {
            return;
        }
        DDUriController.openUri(mContext, event);
    }

    private void getScores(String id) {
        // The reward is requested for the given id; the toast and restyle run only when the
        // request succeeds.
        DDContentsRest.getTaskScores(id, new ObjectRCB<DDScoreBean>() {

            @Override
            public void onSuccess(DDScoreBean scoreBean) {
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_377));
                // The next status from the server picks the new button look through the same
                // three-way check, so a status outside the three leaves the button unchanged.
                initBtnStatus(scoreBean.getNextStatus());
                // 获取信息
                if (DDMemberManager.getMember() != null) {
                    DDMemberManager.updateCurrentMember(new ObjectRCB<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject json) {
                            if (json != null) {
                                DDMemberBean member = DDMemberBean.parse(json);
                                if (member != null) {
                                    DDMemberManager.saveMember(member);
                                }
                            }
                        }

                        @Override
                        public void onError(NetCode code) {
                            DDToast.showToast(code.msg);
                        }
                    });
                }
            }

            @Override
            public void onError(NetCode code) {
                // The failure toast joins a fixed resource string with the server's message.
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_530) + code.msg);
            }
        });
    }

    @Override
    public boolean isTileWidgetSupportHeightFill() {
        return true;
    }
}
