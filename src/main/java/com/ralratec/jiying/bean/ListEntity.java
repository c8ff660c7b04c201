/*
 * Serializable contract for beans that expose a typed list of Entity items.
 */
package com.ralratec.jiying.bean;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable{
	 List<T> getList();
}
