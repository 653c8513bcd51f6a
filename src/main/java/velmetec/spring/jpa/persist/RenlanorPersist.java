/*
 * Shared base for persistence classes. It offers static accessors for the current tenant and the
 * signed-in user, date arithmetic, Querydsl conditions that become null when there is nothing to
 * filter, and entity-to-map conversion through one Jackson mapper. A null condition can go
 * straight into a Querydsl where clause, which ignores nulls.
 */
package velmetec.spring.jpa.persist;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.StringPath;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import renlanor.spring.tenancy.context.TenancyContextHolder;
import renlanor.spring.tenancy.core.Tenant;

/**
 * Base of the JPA persists: the session's tenant and user, dates, optional query conditions and
 * entity-to-map conversion.
 */
public abstract class RenlanorPersist {

	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	// 현재 요청의 테넌트 ID
	public static String getSessionTenant() {
		Tenant tenant = TenancyContextHolder.getContext().getTenant();
		return tenant != null ? tenant.getId() : null;
	}

	// 로그인한 사용자 ID, 없으면 null
	public static String getSessionUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return authentication != null ? authentication.getName() : null;
	}

	protected Date newDate() {
		return new Date();
	}

	protected Date plusDays(Date date, int days) {
		// Adds whole days as milliseconds: plusDays(d, 2) adds 172800000 ms, and negative days go
		// back.
		return new Date(date.getTime() + TimeUnit.DAYS.toMillis(days));
	}

	// 값이 없으면 조건 없음
	protected BooleanExpression ifExistStringLike(StringPath path, Object value) {
		// Null, an empty string and empty collections or arrays count as empty; any other value
		// gives a contains (like %value%) match on its text.
		return ObjectUtils.isEmpty(value) ? null : path.contains(value.toString());
	}

	// 목록 또는 배열, 값이 없으면 조건 없음
	protected BooleanExpression ifExistStringIn(StringPath path, Object values) {
		if (values == null) {
			return null;
		}
		// values must be an array or a Collection; each element becomes its String.valueOf text,
		// so [1, 2] matches "1" or "2".
		Collection<?> collection = values instanceof Object[] ? Arrays.asList((Object[]) values) : (Collection<?>) values;
		return path.in(collection.stream().map(String::valueOf).collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> convertEntityToMap(Object entity) {
		return entity == null ? null : OBJECT_MAPPER.convertValue(entity, Map.class);
	}

	protected List<Map<String, Object>> convertListToListMap(List<?> entities) {
		return entities.stream().map(this::convertEntityToMap).collect(Collectors.toList());
	}
}
