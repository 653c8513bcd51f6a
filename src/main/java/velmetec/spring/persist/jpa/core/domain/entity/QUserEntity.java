/*
 * Querydsl paths for the user entity's id, name and password, with the tenant and status paths
 * borrowed from a superclass view built on the same root.
 */
package velmetec.spring.persist.jpa.core.domain.entity;

import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

/**
 * QUserEntity is a Querydsl query type for UserEntity
 */
@SuppressWarnings("serial")
public class QUserEntity extends EntityPathBase<UserEntity> {

    public static final QUserEntity userEntity = new QUserEntity("userEntity");

    /**
     * Must stay above sts and tenId, which read from it, because field initialisers run in order.
     */
    public final QBaseEntity _super = new QBaseEntity(this);

    public final StringPath password = createString("password");

    public final StringPath usrId = createString("usrId");

    public final StringPath usrNm = createString("usrNm");

    //inherited
    public final StringPath sts = _super.sts;

    //inherited
    public final StringPath tenId = _super.tenId;

    public QUserEntity(String variable) {
        super(UserEntity.class, PathMetadataFactory.forVariable(variable));
    }

}
