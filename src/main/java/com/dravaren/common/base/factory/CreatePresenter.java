/*
 * Runtime-retained annotation that names an AbstractMvpPresenter subclass through value();
 * @Inherited makes subclasses of an annotated class report it too.
 */
package com.dravaren.common.base.factory;

import com.dravaren.common.base.AbstractMvpPresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {

    /**
     * 指定持有的Presenter类型
     */
    Class<? extends AbstractMvpPresenter> value();

}
