package com.lorlatix.lingan.mode;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * Base of the entities kept through DaoUtil: the generated row id.
 */
public abstract class EntityBase implements Serializable {

    @Column(name = "id", isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
