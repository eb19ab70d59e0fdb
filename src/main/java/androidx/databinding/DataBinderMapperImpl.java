package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name; the data-binding compiler writes it for the
 * app. It hands the app's layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registers the app's own mapper; without it none of the app's layouts would bind.
        addMapper(new com.valnebex.unily.DataBinderMapperImpl());
    }
}
