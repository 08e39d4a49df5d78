package com.alsavo.component.layout.component.base;

import android.view.View;

import com.alsavo.baseui.cmp.event.contract.DDComponentContract;
import com.alsavo.baseui.cmp.event.model.DDComponentModelImpl;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

/**
 * A component a page places by itself (not a list item): its view comes from getInitializeView
 * with its style; setData keeps the item's model in itemModel.
 */
public abstract class DDBaseViewComponent extends DDViewCmp {
    protected DDComponentContract.Model itemModel;

    public DDBaseViewComponent(DDViewContext context, DDViewGroup parent, DDComponentStyleBase style) {
        super(context, parent, style);
        // Runs during construction, so a subclass's getInitializeView sees its own fields before
        // their initializers have run.
        inflateView();
    }

    public abstract View getInitializeView(DDComponentStyleBase style);

    @Override
    public void inflateView() {
        // mViewConfig must be a DDComponentStyleBase, as the constructor takes.
        setContentView(getInitializeView((DDComponentStyleBase) mViewConfig));
    }

    @Override
    public void setData(int position, Object data) {
        // Each call builds a new model that replaces the last one. The position is not used.
        itemModel = new DDComponentModelImpl(mViewContext, mParent, mViewConfig);
        itemModel.setData(data);
    }

    public void onDestroyView() {
    }

    @Override
    public void onDestroy() {
        onDestroyView();
    }
}
