/*
 * Entity for one picture in a picker, holding its resource string, whether it is selected, and its
 * selection order.
 */
package com.quadavan.fhvideo.comment.db.local;

import com.quadavan.library.BaseEntity;

public class SelectPic extends BaseEntity {

    public boolean isSelected;

    public long _selectOrder;// 逻辑选择顺序
    public String pic;// 真实资源串 file:// 或 图片url

    /**
     * Only pic is set; isSelected starts false and _selectOrder starts at 0.
     */
    public SelectPic(String uri){
        this.pic = uri;
    }


}
