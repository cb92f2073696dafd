/*
 * Wraps a single list of UserTaskListObj entries with a getter and setter. The list is null until
 * set, or when the key is absent.
 */
package com.telrelia.fishing.api;

import java.io.Serializable;
import java.util.List;

/**
 * One task group of /v1/credit/getUserAllTaskList.
 */
public class UserTaskListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<UserTaskListObj> list;

    public List<UserTaskListObj> getList() {
        return list;
    }

    public void setList(List<UserTaskListObj> list) {
        this.list = list;
    }
}
