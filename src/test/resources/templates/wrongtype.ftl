<@renderComponent component="plain.ftl"/>
