static ${3 + 4}
<@renderComponent componentPath="plain.ftl"/>
