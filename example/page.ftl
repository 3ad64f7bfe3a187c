<@renderComponent component=banner/>
<h1>${title}</h1>
<ul>
<#list fruits as fruit>
  <li>${fruit}</li>
</#list>
</ul>
<p>${fruits?size} fruits, ${price} euro each</p>
<@renderComponent componentPath="footer.ftl"/>
